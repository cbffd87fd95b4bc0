/*
 * Calls each area of the API service against the test server and checks the answers: device id and
 * session, accounts and password reset, app content, forum lists, and refusals. Every call returns
 * an Observable that get blocks on, so each test runs step by step on one thread.
 */
package com.eltevio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltevio.dgc.entity.api.LoginAutoApi;
import com.eltevio.dgc.entity.api.PostsDetailsApi;
import com.eltevio.dgc.entity.api.ResultApi;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

import retrofit2.http.POST;

import rx.Observable;
import selnotia.lbbs.ScreenTest;

public class ApiServiceTest extends ScreenTest {
    /**
     * One service instance is shared by every test in the class.
     */
    static final ApiService API = ApiManager.getService();

    /**
     * Blocks the caller until the observable emits and takes its first item; an observable that
     * completes without an item makes first throw.
     */
    static <T> T get(Observable<T> call) {
        return call.toBlocking().first();
    }

    @Test
    public void deviceAndSession() {
        String udid = get(API.getUdidInfo("dgc", "imei", "imsi", "sn", "aid", "mac", 1, "m", "model", "35", "x")).getUdid();
        // A device id must be 32 characters long before a session is asked for it.
        assertEquals(32, udid.length());
        assertFalse(get(API.getUdidSession(udid, "")).getSession_id().isEmpty());
    }

    @Test
    public void account() {
        // Auto-registering with a key returns a uid, and logging in with the same key must return
        // that same uid.
        String uid = get(API.registerAuto("key1")).getUid();
        assertEquals(uid, get(API.loginApp("key1")).getUid());
        assertEquals("u1", get(API.loginWebsite("alice", "alice123", "dgc", "", "")).getUid());
        assertEquals("bob", get(API.getUserInfo("u2", "1")).getUser_name());
        assertTrue(get(API.isRegistered("13800000001", "dgc")).isRet());
        assertTrue(get(API.sendSms("13800000001", "dgc", "1", "")).isRet());
        // The reset uses the code the server recorded when sendSms ran, so sendSms must come
        // before the reset.
        assertTrue(get(API.resetUserPassword("13800000001", "1", "new-pw", "dgc", server.smsCode("13800000001"))).isRet());
        assertTrue(get(API.loginWebsite("13800000001", "new-pw", "dgc", "", "")).isRet());
        // sendSms2 must both report success and leave a code recorded for the second number.
        assertTrue(get(API.sendSms2("13800000002")).isRet() && server.smsCode("13800000002") != null);
        assertEquals("20", get(API.getAppCbInfo("u1", "dgc", "1")).getMsg());
        // Every API method whose parameter annotations mention pwd must be a POST to an https
        // address; such a method without a POST annotation makes getAnnotation return null and the
        // check throw.
        for (Method m : ApiService.class.getMethods()) {
            assertTrue(!Arrays.deepToString(m.getParameterAnnotations()).contains("pwd") || m.getAnnotation(POST.class).value().startsWith("https:"));
        }
    }

    @Test
    public void appContent() {
        assertEquals("Yocheese", get(API.getAppSettings("dgc", "1")).getSettings().get("app_name"));
        assertEquals("p1", get(API.getHomeImages("dgc")).getList().get(0).getPost_id());
        assertEquals("Dollar", get(API.getCurrencyInfo("dgc", "USD")).getInfo().get("name"));
        assertEquals(2, get(API.getDiscoverLinks("dgc")).getList().size());
    }

    @Test
    public void forum() {
        assertEquals(2, get(API.getChannelClassList("get_class", "dgc")).getList().size());
        assertEquals("Sunday walk", get(API.getHotPosts("dgc", true, true, 1, 5)).getList().get(0).getSubject());
        PostsDetailsApi post = get(API.getPostDetails("p2", "u2", true, 0, 10, true, "yes", "yes", "hlink"));
        assertTrue(post.getK_status() == 64 && post.is_purchase() && post.getPrice() == 5);
        assertEquals("Market", get(API.getPinDaoList("get_kinds", "", 1, 2)).getList().get(0).getTitle());
    }

    @Test
    public void refusals() {
        LoginAutoApi wrong = get(API.loginWebsite("alice", "nope", "dgc", "", ""));
        assertFalse(wrong.isRet());
        assertEquals("wrong user name or password", wrong.getMsg());
        get(API.sendSms("13800000001", "dgc", "1", ""));
        // Picks a code that surely differs from the recorded one: 000000, unless that happens to
        // be the real code, in which case 1.
        ResultApi reset = get(API.resetUserPassword("13800000001", "1", "x", "dgc", "000000".equals(server.smsCode("13800000001")) ? "1" : "000000"));
        assertEquals("wrong sms code", reset.getMsg());
        // An unknown device id must be refused a session.
        assertFalse(get(API.getUdidSession("unknown", "")).isRet());
    }
}
