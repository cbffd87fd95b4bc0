/*
 * Declares the Retrofit endpoints the app uses for device registration, login, settings, forum
 * channels and posts, SMS codes and password reset. Each method is a form-encoded POST: its @Field
 * parameters go into the request body as name=value pairs, and the action query parameter in the
 * annotation picks the server operation. Every URL except the currency one carries SECRET_KEY,
 * which is joined in at compile time, so changing that constant changes all of them. Results come
 * back as RxJava Observables holding the parsed response type, and callers subscribe to them.
 */
package com.eltevio.api;

import com.eltevio.dgc.entity.api.ChannelClassListApi;
import com.eltevio.dgc.entity.api.DiscoverApi;
import com.eltevio.dgc.entity.api.GetAppSettingsApi;
import com.eltevio.dgc.entity.api.GetCurrencyInfoApi;
import com.eltevio.dgc.entity.api.HomeImgsApi;
import com.eltevio.dgc.entity.api.LoginAutoApi;
import com.eltevio.dgc.entity.api.PinDaoListApi;
import com.eltevio.dgc.entity.api.PostsCollectionApi;
import com.eltevio.dgc.entity.api.PostsDetailsApi;
import com.eltevio.dgc.entity.api.ResultApi;
import com.eltevio.dgc.entity.api.SessionIdApi;
import com.eltevio.dgc.entity.api.UDIDInfoApi;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit builds the implementation from these annotations. Annotation strings must be
 * compile-time constants, which is why the key is a static final String concatenated into each
 * path.
 */
public interface ApiService {

    // 参数配置  Secret key
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Sends the device identifiers as separate form fields, and ibg_ver, an int, is written out as
     * its decimal text. Field names such as moudle go out exactly as spelled, so renaming one
     * changes what the server receives.
     */
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=comm/get_udid_info")
    Observable<UDIDInfoApi> getUdidInfo(@Field("ibg_kind") String ibg_kind, @Field("imei") String imei, @Field("imsi") String imsi,
            @Field("serial_num") String serial_num, @Field("android_id") String android_id, @Field("mac") String mac, @Field("ibg_ver") int ibg_ver,
            @Field("m") String m, @Field("model") String model, @Field("sdk_ver") String sdk_ver, @Field("moudle") String moudle);

    /**
     * Requests a session for a udid, and both values travel in the body rather than the query
     * string.
     */
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=comm/get_udid_session")
    Observable<SessionIdApi> getUdidSession(@Field("udid") String udid, @Field("safe_md5") String safe_md5);

    /**
     * Login and automatic registration share the same single key field and both parse into
     * LoginAutoApi, so a caller can handle either reply the same way.
     */
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=c/login_app_comm2")
    Observable<LoginAutoApi> loginApp(@Field("key") String key);

    /**
     * Differs from loginApp only in its action name, and the whole request is carried by the one
     * key string.
     */
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=c/regist_auto_new")
    Observable<LoginAutoApi> registerAuto(@Field("key") String key);

    /**
     * Unlike most endpoints here, this one uses an https URL. The user and pwd values are sent as
     * form fields inside that request, along with the device imei and mac.
     */
    @FormUrlEncoded
    @POST("https://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=c/login_website")
    Observable<LoginAutoApi> loginWebsite(@Field("user") String user, @Field("pwd") String pwd, @Field("app_kind") String app_kind, @Field("imei") String imei, @Field("mac") String mac);

    // 应用相关接口：获取应用设置
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=app/get_app_settings")
    Observable<GetAppSettingsApi> getAppSettings(@Field("app_kind") String app_kind, @Field("is_app") String is_app);

    // 首页相关接口：首页轮播图
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=app/app_main_img_post")
    Observable<HomeImgsApi> getHomeImages(@Field("s_ibg_kind") String ibg_kind);

    // 获取货币信息
    @FormUrlEncoded
    @POST("http://cf.service.example/currency/currency_info")
    Observable<GetCurrencyInfoApi> getCurrencyInfo(@Field("app_kind") String app_kind, @Field("currency_type") String currency_type);

    // 获取Discover相关链接信息
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=app/app_link_list")
    Observable<DiscoverApi> getDiscoverLinks(@Field("app_kind") String app_kind);

    // 个人相关接口：个人信息
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=c/get_user_info")
    Observable<LoginAutoApi> getUserInfo(@Field("phone_uid") String phone_uid, @Field("all_info") String all_info);

    // 频道相关接口：频道分类列表
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=lbbs/new_class_api")
    Observable<ChannelClassListApi> getChannelClassList(@Field("op") String op, @Field("app_kind") String app_kind);

    // 热门帖子列表
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=lbbs/get_new_hots2")
    Observable<PostsCollectionApi> getHotPosts(@Field("ibg_kind") String ibg_kind, @Field("need_img") boolean need_img, @Field("need_imgs") boolean need_imgs, @Field("index") int index,
                                        @Field("size") int size);

    // 文章详情
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=lbbs/post_info2")
    Observable<PostsDetailsApi> getPostDetails(@Field("post_id") String post_id, @Field("uid") String uid, @Field("need_pm") boolean need_pm, @Field("begin") int begin, @Field("len") int len, @Field("need_flag") boolean need_flag, @Field("need_imgs") String need_imgs, @Field("need_whs") String need_whs, @Field("post_view") String post_view);

    // 频道列表
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=lbbs/new_class_api")
    Observable<PinDaoListApi> getPinDaoList(@Field("op") String op, @Field("class_id") String class_id, @Field("begin") int begin, @Field("plen") int plen);

    // 获取短信验证码
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=sms/send_c_sms")
    Observable<ResultApi> sendSms(@Field("phone") String phone, @Field("ibg_kind") String ibg_kind, @Field("type") String type, @Field("s_secret_key") String s_secret_key);

    // 获取短信验证码接口2
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=sms/send_c_sms2")
    Observable<ResultApi> sendSms2(@Field("key") String key);

    // 是否已注册
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=c/is_registed")
    Observable<ResultApi> isRegistered(@Field("phone") String phone, @Field("app_kind") String app_kind);

    // 重置用户密码接口
    @FormUrlEncoded
    @POST("https://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=c/reback_user_pwd")
    Observable<ResultApi> resetUserPassword(@Field("phone") String phone, @Field("is_self") String is_self, @Field("new_pwd") String new_pwd, @Field("app_kind") String app_kind, @Field("sms_code") String sms_code);

    /**
     * Passes is_app_req as a String rather than a boolean, so the caller chooses its exact text.
     * The reply is the generic ResultApi used by the SMS and password calls.
     */
    @FormUrlEncoded
    @POST("http://v1.service.example/api?secret_key=" + SECRET_KEY + "&action=cbm/get_app_cb_info")
    Observable<ResultApi> getAppCbInfo(@Field("phone_uid") String phone_uid, @Field("app_kind") String app_kind, @Field("is_app_req") String is_app_req);
}
