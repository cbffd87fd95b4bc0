/*
 * Shows one forum post with its paged replies, and lets the user praise, collect, share, reply,
 * sub-reply and, with enough rights, moderate the post. initContentView either forwards a
 * share-link launch to MainActivity or sets up the layout; initViews wires the bars; initData
 * picks the reply endpoint, reads the post id through parseIntent, builds the list and header and
 * starts loadPostDetails. The details subscriber stores the result in postDetails, renders it
 * through onPostLoaded and showPostDetails, then calls loadReplies, whose callback runs
 * parseReplies before showReplies. Network results arrive through small static callback classes
 * that hold the activity; those built on ScreenListener turn a failed result into a toast. Fields
 * such as pageIndex, the praise and collect maps, the moderation flags and the busy flags
 * isLoadingPost, isLoadingReplies, isDeleting and canComment carry state between these steps.
 */
package selnotia.lbbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltevio.api.ApiManager;
import com.eltevio.api.RxHelper;
import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.MainActivity;
import com.eltevio.dgc.MainApplication;
import com.eltevio.dgc.activity.EditPostActivity;
import com.eltevio.dgc.activity.EditTradePostActivity;
import com.eltevio.dgc.activity.PersonalMainActivity;
import com.eltevio.dgc.activity.basic.BaseFragmentActivity;
import com.eltevio.dgc.adapter.PindaoListAdapter;
import com.eltevio.dgc.adapter.PopMenuAdapter;
import com.eltevio.dgc.entity.ActsInfo;
import com.eltevio.dgc.entity.AudioInfo;
import com.eltevio.dgc.entity.Constants;
import com.eltevio.dgc.entity.HistoryInfo;
import com.eltevio.dgc.entity.ItemEntity;
import com.eltevio.dgc.entity.MainImgsInfo;
import com.eltevio.dgc.entity.PindaoInfo;
import com.eltevio.dgc.entity.api.PostsDetailsApi;
import com.eltevio.dgc.entity.api.PostsSimpleInfo;
import com.eltevio.dgc.entity.event.ArrivalEvent;
import com.eltevio.dgc.entity.event.JSEvent;
import com.eltevio.dgc.entity.event.LoginStatusEvent;
import com.eltevio.dgc.util.ContentUtils;
import com.eltevio.dgc.util.DbHelper;
import com.eltevio.dgc.util.KeyboardUtils;
import com.eltevio.dgc.util.LevelViewUtils;
import com.eltevio.dgc.util.StringUtils;
import com.eltevio.dgc.util.http.HttpCallback;
import com.eltevio.dgc.util.http.HttpHelper;
import com.eltevio.dgc.util.http.HttpTask;
import com.eltevio.dgc.util.share.ShareCallback;
import com.eltevio.dgc.util.text.MenuTextUtils;
import com.eltevio.dgc.util.user.UserSession;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.eltevio.dgc.widget.custom.ExpTipPopup;
import com.eltevio.dgc.widget.custom.LoadingDialog;
import com.eltevio.dgc.widget.custom.OCTitleLayout;
import com.eltevio.dgc.widget.custom.RewardLayout;
import com.eltevio.dgc.widget.custom.TradeLayout;
import com.eltevio.superlink.SuperLinkRL;
import com.eltevio.xiaonei.helper.DialogHelper;
import com.eltevio.xiaonei.helper.PostContentRenderer;
import com.eltevio.xiaonei.helper.ReplyDraftUtils;
import com.eltevio.xiaonei.widget.content.CommentControlView;
import com.eltevio.xiaonei.widget.content.MaxHeightListView;
import com.tencent.smtt.sdk.WebView;
import com.waychel.tools.db.HistoryDao;
import com.waychel.tools.exception.DbException;
import com.waychel.tools.http.RequestParams;
import com.waychel.tools.http.client.HttpRequest;
import com.waychel.tools.util.DensityUtils;
import com.waychel.tools.util.LogUtils;

import de.greenrobot.event.EventBus;

import selnotia.common.ContentImageUtils;
import selnotia.util.DebugLog;
import selnotia.util.FlagHtmlUtils;
import selnotia.util.ScreenHelper;
import selnotia.util.SimpleAsyncTask;
import selnotia.util.TimeUtils;
import selnotia.widget.CommTextView;
import selnotia.widget.LoadingStatusLayout;
import selnotia.yocheese.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

public class LbbsPostViewActivity extends BaseFragmentActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, CommentControlView.OnCommentListener, ReplyAdapter.OnReplyClickListener {

    /**
     * Tag passed to DebugLog for request URLs, activity results and reply parse errors.
     */
    public String logTag = "LbbsPostViewActivity-TAG";
    Context hostContext;
    /**
     * Set in initContentView and cleared in onDestroy, so it points at the most recently created
     * screen that got past the share-link check.
     */
    public static LbbsPostViewActivity instance = null;


    OCTitleLayout titleLayout;
    PostsDetailsApi postDetails;
    PopupWindow moreMenu = null;
    /**
     * Points from the "point" extra of a posted_page launch, shown together with expGained in the
     * one-time publish popup.
     */
    int pointGained;
    public ReplyInfo selectedReply;


    TextView louzhuKindView;
    // 角色
    TextView jueseKindView;
    TextView kindView;
    TextView userNameView;


    TextView timeView;
    TextView distanceView;
    TextView replyNumView;
    LinearLayout replyNumLayout;

    /**
     * Recomputed in showPostDetails and widened in initMoreMenu; when true the viewer gets edit
     * and delete in the menu and manage rights on replies and sub-replies.
     */
    boolean isPostOwner = false;
    /**
     * Stays -1 until onPostLoaded copies the server value, so no reply gets manage rights from
     * this field before the details arrive.
     */
    int pm = -1;

    /**
     * When set, showShare reuses this dialog as it is and skips filling in title, text, image and
     * callbacks.
     */
    OnekeyShare shareDialog = null;
    /**
     * Shown while a reply, sub-reply or slide request is in flight; the matching callbacks dismiss
     * it.
     */
    LoadingDialog loadingDialog;
    /**
     * Shown by loadPostDetails and dismissed by PostDetailsTerminateAction whether the request
     * succeeds or fails.
     */
    LoadingDialog listLoadingDialog;
    private HistoryDao historyDao;

    /**
     * Null until the first page is parsed; resetReplies sets it back to null so the next
     * parseReplies starts a new list.
     */
    public List<ReplyInfo> replyList = null;
    public ReplyAdapter replyAdapter = null;

    ImageView logoView = null;

    TextView subjectView = null;
    TextView zanCountView = null;
    TextView contentView = null;
    TextView djTextView = null;
    CommentControlView commentControl;

    ImageView avatarView = null;
    View headerView = null;
    ListView listView = null;
    AudioPlayLayout audioLayout = null;
    View audioArea = null;
    LoadingStatusLayout loadingStatus = null;

    /**
     * Page to fetch next; loadReplies sends begin = pageIndex * pageSize, so page 2 with a size of
     * 10 asks for rows from 20. The value -2 marks that the last page has been read and stops
     * further loads.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Set by loadReplies to the number of replies held before the request goes out.
     */
    int loadedCount = 0;
    /**
     * String resource of the replies endpoint, chosen by toggleReplyOrder; -1 only until initData
     * runs.
     */
    int replyUrlResId = -1;

    /**
     * Starts true so that the first toggleReplyOrder in initData turns it false.
     */
    boolean newestFirst = true;
    ScreenHelper screenHelper = null;

    private LinearLayout dynamicView;
    private Pattern imgPattern;
    private PostContentRenderer postContentRenderer;
    /**
     * Filled by PostContentRenderer.render; showShare uses the first entry as the share picture.
     */
    List<PostContentRenderer.ImageItem> selectedImages = new ArrayList<PostContentRenderer.ImageItem>();

    /**
     * Formatted text of the reply in flight; the reply and sub-reply callbacks read it to build
     * the local entry they add to the list.
     */
    String pendingReplyContent = null;
    boolean isCommentAllowed = true;
    /**
     * False from the moment sendReply starts a request until ReplyCallback or SubReplyCallback
     * runs, so onComment refuses a second submission meanwhile.
     */
    boolean canComment = true;
    /**
     * 0 means not pinned; initMoreMenu picks the pin or unpin label from it and the menu's index 4
     * sends the opposite value.
     */
    int topFlag = 0;
    /**
     * True while bit 1 of the post flag is clear; onPostLoaded derives it and updatePostFlag keeps
     * it in step.
     */
    boolean isPdFlag = true;
    /**
     * Chooses between the recommend and cancel-recommend label and request.
     */
    boolean isTjPost = false;


    private RelativeLayout messageLayout;
    private ImageView shareImage;
    private TextView messageCountView;
    private RewardLayout rewardLayout;
    private TradeLayout tradeLayout;
    LinearLayout zanLayout;
    ImageView zanIcon;

    /**
     * Helper used for sub-reply requests; most other requests create their own HttpHelper or
     * HttpTask.
     */
    private HttpHelper httpHelper;
    /**
     * 获取经验值的提示
     */
    private int expGained;

    /**
     * Resets MainApplication.launchState and asks for the progress window feature before
     * super.onCreate, since Android accepts window features only before content is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        MainApplication.launchState = 0;
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void initContentView() {
        // Registered before the share-link check, so a forwarded launch is registered too;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // 点击分享链接进入app，过滤掉不需要的，只倒向mainActivity接管
        try {
            // A launch whose data URI uses the scheme held in ant_app_en_id is handed to
            // MainActivity with the URI path as the post id, slashes removed, so "/123" becomes
            // "123". The activity then finishes without setting a layout, which leaves hostContext
            // null so initViews and initData do nothing. Any exception here is logged and the
            // normal screen is built instead.
            Uri uri = getIntent().getData();
            if (uri != null && uri.getScheme().equals(getString(R.string.ant_app_en_id))) {
                String path = uri.getPath().replace("/", "");
                Intent servIntent = new Intent();
                servIntent.setClass(this, MainActivity.class);
                servIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                servIntent.putExtra("START_POSTS_DETAILS_ACTIVITY", true);
                servIntent.putExtra("post_id", path);
                startActivity(servIntent);
                finish();
                return;
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }
        setContentView(R.layout.oc_dgc_post_view);
        hostContext = this;
        instance = this;
        // The history store is opened per user id, so browsing history is kept apart for each
        // logged-in account.
        historyDao = DbHelper.getDb(this, UserSession.getInstance().getUid());
    }

    @Override
    protected void initViews() {
        // hostContext is only set when initContentView built the layout; a forwarded share-link
        // launch skips all view setup.
        if (hostContext != null) {
            // Reset so the HTML renderer is told the screen is not being left.
            isBackPressed = false;

            // Placeholder details object that parseIntent fills with the post id and other known
            // fields before the server copy replaces it.
            postDetails = new PostsDetailsApi();
            listLoadingDialog = new LoadingDialog(this);
            loadingDialog = new LoadingDialog(this);
            httpHelper = new HttpHelper();

            messageLayout = (RelativeLayout) findViewById(R.id.rl_message);
            collectImage = (ImageView) findViewById(R.id.iv_collect);
            shareImage = (ImageView) findViewById(R.id.iv_share);
            messageCountView = (TextView) findViewById(R.id.tv_message_count);
            messageLayout.setOnClickListener(this);
            collectImage.setOnClickListener(this);
            shareImage.setOnClickListener(this);

            commentControl = (CommentControlView) findViewById(R.id.comment_area);
            commentControl.setOnCommentListener(this);
            postContentRenderer = new PostContentRenderer();

            titleLayout = (OCTitleLayout) findViewById(R.id.custom_title_layout);
            titleLayout.setTitleText(getString(R.string.oc_posts_details_title));
            // The title's right side gets an inflated layout with its icon hidden; tapping the
            // area opens the moderation and action menu.
            View right_expand = LayoutInflater.from(this).inflate(R.layout.custom_title_right_layout, null);
            ImageView right_icon = (ImageView) right_expand.findViewById(R.id.section_post);
            right_icon.setVisibility(View.GONE);
            titleLayout.getRightExpandLL().addView(right_expand);
            titleLayout.getRightExpandLL().setOnClickListener(new MoreMenuClickListener(this));
            titleLayout.getLeftBtn().setOnClickListener(new BackClickListener(this));
            RelativeLayout posted_rl = (RelativeLayout) findViewById(R.id.posted_rl);
            // Tapping this row opens the comment box for a reply to the post itself.
            posted_rl.setOnClickListener(new PostedTipClickListener(this));
        }
    }

    @Override
    protected void initData() {
        if (hostContext != null) {
            // The order matters: parseIntent must set the post id before loadCollectState and
            // loadPostDetails read it, and initListView must create the list before initHeaderView
            // adds the header and footer to it.
            screenHelper = new ScreenHelper(this);


            // The first call flips newestFirst from true to false, so replies start on
            // post_replys_url; each later call from the sequence task alternates between the two
            // endpoints.
            toggleReplyOrder();

            parseIntent();

            initListView();
            initHeaderView();

            loadCollectState();
            loadPostDetails();
        }
    }

    ImageView collectImage;

    /**
     * 点赞
     */
    final void praisePost() {

        // Collects user id, address and GPS from the session to send with the praise request.
        String user_id = UserSession.getInstance().getUid();
        String addr = UserSession.getInstance().getAddr();
        String gps_lng = UserSession.getInstance().getGpsLng();
        String gps_lat = UserSession.getInstance().getGpsLat();

        String praiseUrl;
        // A state cached in praiseStates wins over postDetails.isPraise(), because only the map is
        // updated after a successful toggle. Example: the server says not praised, so the first
        // tap calls add; PraiseCallback stores true, and the next tap reads true and calls delete.
        Boolean isSupport = praiseStates.get(postDetails.getPost_id());
        Log.e("--赞-flag",isSupport+"   "+postDetails.isPraise());
        if (isSupport != null) {
            Log.e("--赞_1--","--赞_1--");
            if (isSupport) {
                praiseUrl = ImageUrlUtils.getUrl(this, R.string.bbs_praise_del);
            } else {
                praiseUrl = ImageUrlUtils.getUrl(this, R.string.bbs_praise_add);
            }
        } else {
            Log.e("--赞_2--","--赞_2--");
            if (postDetails.isPraise()) {
                praiseUrl = ImageUrlUtils.getUrl(this, R.string.bbs_praise_del);
            } else {
                praiseUrl = ImageUrlUtils.getUrl(this, R.string.bbs_praise_add);
            }
        }
        HttpHelper helper = new HttpHelper();
        RequestParams params = new RequestParams();
        // praise_kind 1 marks the praise as aimed at the post, with the author as be_praised_uid
        // and the viewer as praise_uid.
        params
                .addParams("support_id", postDetails.getPost_id(),
                        "be_praised_uid", postDetails.getUid(), "praise_uid",
                        user_id, "praise_kind", 1, "addr", addr,
                        "gps_lng", gps_lng,
                        "gps_lat", gps_lat);
        helper.send(HttpRequest.HttpMethod.POST, praiseUrl, params,
                new PraiseCallback(this));
    }

    /**
     * Praise state per post id, written only by PraiseCallback.
     */
    Map<String, Boolean> praiseStates = new HashMap<>();
    /**
     * Collect state per post id, written by onPostLoaded for logged-in users and by showCollect.
     */
    Map<String, Boolean> collectStates = new HashMap<>();


    private void addCollect() {
        //当前没有登录进行登录
        Intent intent = new Intent();
        // Returns early when needLogin reports that the viewer must log in first.
        if (needLogin(intent)) {
            return;
        }
        //当前没有收藏
        Boolean isCollect = collectStates.get(postDetails.getPost_id());
        // Does nothing when the map already says collected, so repeated taps send no second add.
        if (isCollect != null && isCollect) {
            return;
        }
        String act_url = ImageUrlUtils.getUrl(this, R.string.bbs_act_add);
        HttpHelper helper = new HttpHelper();
        RequestParams params = new RequestParams();
        // op "0" with act_kind 1 is the collect action; owner_uid carries the post author's id.
        params.addParams("post_id", postDetails.getPost_id(), "uid", UserSession.getInstance().getUid(), "owner_uid",
                postDetails.getUid(), "op", "0", "act_kind", 1);
        helper.send(HttpRequest.HttpMethod.POST, act_url, params, new AddCollectCallback(this));

    }

    private void deleteCollect() {
        Intent intent = new Intent();
        if (needLogin(intent)) {
            return;
        }
        // Unlike addCollect there is no map check here; onClick only calls this when the map says
        // collected.
        String act_url = ImageUrlUtils.getUrl(this, R.string.bbs_act_del);
        HttpHelper helper = new HttpHelper();
        RequestParams params = new RequestParams();
        params.addParams("post_id", postDetails.getPost_id(), "uid", UserSession.getInstance().getUid(), "op", "0", "act_kind", 1);
        helper.send(HttpRequest.HttpMethod.POST, act_url, params, new DeleteCollectCallback(this));
    }

    private void loadCollectState() {
        // Runs right after parseIntent, so only the post id from the intent is known; the reply
        // updates the icon only when ret is true and fails silently otherwise.
        String url = ImageUrlUtils.getUrl(this, R.string.get_user_acts_url);
        HttpHelper helper = new HttpHelper();
        RequestParams params = new RequestParams();
        params.addParams("post_id", postDetails.getPost_id(), "uid", UserSession.getInstance().getUid(), "act_kind", 1);
        helper.send(HttpRequest.HttpMethod.POST, url, params, new CollectStateCallback(this));
    }


    public void initMoreMenu() {
        // Menu labels come from the oc_posts_details_more array; the code below overwrites entries
        // in that array with the current labels so that MoreMenuItemClickListener can map a tapped
        // label back to its array index.
        String[] more_list = hostContext.getResources().getStringArray(
                R.array.oc_posts_details_more);
        View pop_view = LayoutInflater.from(hostContext).inflate(R.layout.pop_list_view_layout, null);
        MaxHeightListView pop_list_view = (MaxHeightListView) pop_view.findViewById(R.id.pop_list_view);
        pop_list_view.setListViewHeight(ScreenHelper.getScreenHeight(this) / 2);
        List<ItemEntity> items = new ArrayList<ItemEntity>();

        ItemEntity item;

        // -1 skips every moderator item; 0 and -2 get the channel-wide items; 1 and 2 get
        // post-level items only for kinds in the user's managed list; any other value except -1
        // also gets the post-level items.
        int bbs_manager_flag = UserSession.getInstance().getManagerFlag();
        boolean pman_flag = false;
        boolean kman_flag = false;
        if (bbs_manager_flag != -1) {

            if (bbs_manager_flag == 0 || bbs_manager_flag == -2) {
                pman_flag = true;
                // Builds without "qin" in XQ_INNER_VER show one pin item at index 4; others show
                // recommend at index 6 and a recommend-pin item that also lives at index 4.
                if (!Constants.XQ_INNER_VER.contains("qin")) {
                    item = new ItemEntity();
                    // Keeps the default pin label while topFlag is 0, otherwise swaps in the
                    // cancel label at the same index.
                    more_list[4] = topFlag == 0 ? more_list[4] : getString(R.string.oc_posts_details_more_cancel_hot);
                    item.setItemName(more_list[4]);
                    item.setDrawableId(R.drawable.post_details_hot_top_ico);
                    items.add(item);
                } else {
                /* 推荐 */
                    item = new ItemEntity();
                    more_list[6] = isTjPost ? getString(R.string.oc_cancel_recommend) : more_list[6];
                    item.setItemName(more_list[6]);
                    item.setDrawableId(R.drawable.post_details_pd_recommend_ico);
                    items.add(item);

                /* 推荐置顶 / 取消推荐置顶 */
                    item = new ItemEntity();
                    more_list[4] = topFlag == 0 ? getString(R.string.oc_posts_details_to_top_recommend) : getString(R.string.oc_posts_details_to_top_recommend_cancel);
                    item.setItemName(more_list[4]);
                    item.setDrawableId(R.drawable.post_details_pd_recommend_ico);
                    items.add(item);
                }
            }

            if (bbs_manager_flag == 2 || bbs_manager_flag == 1) {
                // A kind manager may act only when the post has a kind id that is in the session's
                // managed kind list.
                kman_flag = postDetails.getKind_id() != null
                        && UserSession.getInstance().getManagedKindIds().contains(postDetails.getKind_id());
            } else {
                kman_flag = true;
            }
            if (kman_flag) {
                item = new ItemEntity();
                // Index 5 reads as set while bit 1 is clear and as cancel while it is set.
                more_list[5] = isPdFlag ? MenuTextUtils.format(more_list[5]) : MenuTextUtils.format(getString(R.string.oc_posts_details_more_cancel_pd));
                item.setItemName(more_list[5]);
                item.setDrawableId(R.drawable.post_details_hot_top_ico);
                items.add(item);
            /* 加精华 */
                item = new ItemEntity();
                // Bit 2 of the post flag is read here as already set, so the cancel label is
                // shown; bit 4 is handled the same way for index 8.
                more_list[7] = (postDetails.getFlag() & 2) > 0 ? getString(R.string.oc_posts_details_to_better_flag_cancel) : getString(R.string.oc_posts_details_to_better_flag);
                item.setItemName(more_list[7]);
                item.setDrawableId(R.drawable.post_details_pd_good_ico);
                items.add(item);

            /* 加热门 */
                item = new ItemEntity();
                more_list[8] = (postDetails.getFlag() & 4) > 0 ? getString(R.string.oc_posts_details_to_hot_flag_cancel) : getString(R.string.oc_posts_details_to_hot_flag);
                item.setItemName(more_list[8]);
                item.setDrawableId(R.drawable.post_details_pd_hot_ico);
                items.add(item);
            }
            // ppt
            if (pman_flag) {
                item = new ItemEntity();
                // Index 9 toggles the slide state; MoreMenuItemClickListener sends the opposite of
                // isSlide_post().
                more_list[9] = postDetails.isSlide_post() ? getString(R.string.xn_cancel_ppt) : getString(R.string.xn_set_ppt);
                item.setItemName(more_list[9]);
                item.setDrawableId(R.drawable.post_details_set_banner_ico);
                items.add(item);
            }
            // 禁止评论
            if (kman_flag) {
                item = new ItemEntity();
                // Bit 64 set means comments are closed, so the item offers to allow them again.
                more_list[10] = (postDetails.getFlag() & 64) > 0 ? getString(R.string.xn_allow_comment) : getString(R.string.xn_stop_comment);
                item.setItemName(more_list[10]);
                item.setDrawableId(R.drawable.post_details_stop_comment_ico);
                items.add(item);
            }
            if (pman_flag) {
                item = new ItemEntity();
                item.setItemName(more_list[11]);
                item.setDrawableId(R.drawable.post_details_move_ico);
                items.add(item);
            }


            // A moderator menu gets a fixed width of half the screen; otherwise the popup wraps
            // its content.
            if (items.size() != 0) {
                pop_list_view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.getScreenWidth(this) / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        if (postDetails != null && postDetails.getUid() != null) {
            // Owner status can only be widened here, never cleared, in case showPostDetails
            // already set it.
            isPostOwner = isPostOwner || postDetails.getUid().equals(UserSession.getInstance().getUid());
        }
        // 发帖者和管理员拥有的功能
        if (isPostOwner || pm >= 0 || bbs_manager_flag == 0 || bbs_manager_flag == -2) {
            if (!postDetails.getPost_view().equalsIgnoreCase("hlink")) {
                item = new ItemEntity();
                item.setItemName(more_list[0]);
                item.setDrawableId(R.drawable.post_details_bj);
                items.add(item);
            }
            item = new ItemEntity();
            item.setItemName(more_list[1]);
            item.setDrawableId(R.drawable.post_details_del);
            items.add(item);
        }
        // Reply (index 2) and refresh (index 3) are always offered.
        item = new ItemEntity();
        item.setItemName(more_list[2]);
        item.setDrawableId(R.drawable.post_details_re);
        items.add(item);
        // Report is offered only to viewers who are not the author; postDetails.getUid() is
        // non-null here because MoreMenuClickListener checks it before calling.
        if (!postDetails.getUid().equals(UserSession.getInstance().getUid())) {
            // 举报
            item = new ItemEntity();
            item.setItemName(more_list[12]);
            item.setDrawableId(R.drawable.post_details_report_ico);
            items.add(item);
        }

        item = new ItemEntity();
        item.setItemName(more_list[3]);
        item.setDrawableId(R.drawable.post_details_zjfk);
        items.add(item);

        pop_list_view.setAdapter(new PopMenuAdapter(this, items));
        pop_list_view.setOnItemClickListener(new MoreMenuItemClickListener(this, more_list));
        // Outside touches and focus let the popup close when the user taps elsewhere; touches that
        // reach the content view itself also dismiss it.
        moreMenu = new PopupWindow(pop_view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenu.setOutsideTouchable(true);
        moreMenu.setFocusable(true);

        moreMenu.getContentView().setOnTouchListener(new MoreMenuTouchListener(this));
    }

    final void editPost() {
        Intent intent = new Intent();
        if (needLogin(intent)) {
            return;
        }
        // Content is null until the details have loaded, so the user gets the loading hint instead
        // of an empty editor.
        if (postDetails.getContent() == null) {
            Toast.makeText(this,
                    getString(R.string.xlistview_header_hint_loading), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent editor = null;
        // k_status 64 or 32 selects the trade-post editor, the same test that chooses the trade
        // layout in showPostDetails.
        if (postDetails.getK_status() == 64 ||
                postDetails.getK_status() == 32) {
            editor = new Intent(this, EditTradePostActivity.class);
        } else {
            editor = new Intent(this, EditPostActivity.class);
        }

        editor.putExtra("post_id", postDetails.getPost_id());
        editor.putExtra("subject", postDetails.getSubject());
        editor.putExtra("content", postDetails.getContent());
        editor.putExtra("uid", postDetails.getUid());
        editor.putExtra("audio_id", "" + postDetails.getXid());
        editor.putExtra("audio_len", postDetails.getXlen());
        editor.putExtra("kind", postDetails.getKind());
        editor.putExtra("img_wh", postDetails.getImg_wh());
        editor.putExtra("king_status", postDetails.getK_status());

        // The editor's answer is recognised in onActivityResult by result code 89, which reloads
        // the post and its replies.
        startActivityForResult(editor, 89);
    }


    private void setSlidePost(boolean isSet) {
        // Checks run only when setting a slide; cancelling goes straight to the request.
        if (isSet) {
            if (postDetails.getK_status() == 64 ||
                    postDetails.getK_status() == 32) {
                // Looks in content_simple for an image tag such as "[img:123]", optionally
                // followed by short labelled numbers in brackets; a trade post with no such tag
                // has no picture for the slide.
                imgPattern = Pattern.compile("\\[img:[0-9]{1,15}\\]{1,1}(.{1,20}\\(\\d{1,15}\\))*");
                Matcher matcher = imgPattern.matcher(postDetails.getContent_simple());
                if (matcher == null || !matcher.find()) {
                    // hlink posts without a picture are refused with a toast; other posts get a
                    // confirm dialog whose listener sets the slide anyway.
                    if (postDetails.getPost_view().equalsIgnoreCase("hlink")) {
                        Toast.makeText(this, getString(R.string.xn_set_ppt_rich_text), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.showConfirm(this, R.string.xn_set_ppt_pay_preview,
                            R.string.oc_me_logout_dialog_sure, R.string.cancel, new PaySlidePreviewConfirmListener(this));
                    return;
                }
            } else if (TextUtils.isEmpty(postDetails.getImg_id()) || "0".equals(postDetails.getImg_id())) {
                if (postDetails.getPost_view().equalsIgnoreCase("hlink")) {
                    Toast.makeText(this, getString(R.string.xn_set_ppt_rich_text), Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogHelper.showConfirm(this, R.string.xn_set_ppt_preview,
                        R.string.oc_me_logout_dialog_sure, R.string.cancel, new SlidePreviewConfirmListener(this));
                return;
            }
        }
        // Setting uses the recommend endpoint and cancelling the top-cancel endpoint, both with
        // type 2.
        String url = isSet ? ImageUrlUtils.getUrl(hostContext, R.string.set_to_recommend_posts_url) : ImageUrlUtils.getUrl(hostContext, R.string.top_post_cancel);
        SlidePostCallback callback = new SlidePostCallback(this, isSet);
        loadingDialog.show(hostContext.getString(R.string.loading_now));
        HttpHelper helper = new HttpHelper();
        RequestParams params = new RequestParams();
        params.addParams("post_id", postDetails.getPost_id(),
                "uid", UserSession.getInstance().getUid(), "type", 2);
        helper.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    private boolean isBackPressed = false;

    public void updatePostFlag(boolean isSet, int flag) {
        if (postDetails != null) {
            // Flags are changed by adding or subtracting the bit value, which keeps other bits
            // only while the bit's old state matches isSet. Example: flag 6 (bits 2 and 4),
            // clearing 2 gives 4. Flag 1 also updates isPdFlag.
            if (flag == 1) {
                isPdFlag = !isSet;
                postDetails.setFlag(isSet ? postDetails.getFlag() + 1 : postDetails.getFlag() - 1);
            } else if (flag == 2) {
                postDetails.setFlag(isSet ? postDetails.getFlag() + 2 : postDetails.getFlag() - 2);
            } else if (flag == 4) {
                postDetails.setFlag(isSet ? postDetails.getFlag() + 4 : postDetails.getFlag() - 4);
            } else if (flag == 64) {
                postDetails.setFlag(isSet ? postDetails.getFlag() + 64 : postDetails.getFlag() - 64);
            }

            if (subjectView != null) {
                // The subject is rebuilt with the flag markup in front, so a new flag shows at
                // once; the view hides when both are empty.
                subjectView.setText(Html.fromHtml(FlagHtmlUtils.getFlagHtml(postDetails.getFlag())
                        + nonNull(postDetails.getSubject())));
                subjectView.setVisibility(subjectView.getText().toString().equals("") ? View.GONE : View.VISIBLE);
            }
            // RESULT_OK tells the opening screen that the post changed.
            setResult(RESULT_OK);
        }
    }

    void initListView() {
        listView = (ListView) findViewById(R.id.list);
        listView.setOnScrollListener(this);

        // The title bar gets a reference to the list for its double-tap handling.
        titleLayout.setDoubleClickListener(listView);
    }

    void initHeaderView() {
        headerView = getLayoutInflater().inflate(R.layout.dgc_post_top_view,
                null);

        findAudioViews();
        findHeaderViews();
        // The order icon in the header triggers changeSequence through onClick.
        ImageView order = (ImageView) headerView.findViewById(R.id.iv_sequence);
        order.setOnClickListener(this);

        RelativeLayout rl_top = (RelativeLayout) headerView.findViewById(R.id.post_top);
        rl_top.setOnClickListener(new PostTopClickListener(this));

        // Reward and trade panels start hidden; showPostDetails shows exactly one of them once the
        // post kind is known.
        rewardLayout = (RewardLayout) headerView.findViewById(R.id.points_reward_rl);
        rewardLayout.setVisibility(View.GONE);
        tradeLayout = (TradeLayout) headerView.findViewById(R.id.points_trade_rl);
        tradeLayout.setVisibility(View.GONE);

        headerView.findViewById(R.id.posts_details_wechat_ll).setOnClickListener(new WechatShareClickListener(this));

        headerView.findViewById(R.id.posts_details_share_friend_ll).setOnClickListener(new FriendShareClickListener(this));

        headerView.findViewById(R.id.posts_details_share_qq_ll).setOnClickListener(new QqShareClickListener(this));

        zanIcon = (ImageView) headerView.findViewById(R.id.posts_details_zan_iv);
        zanLayout = (LinearLayout) headerView.findViewById(R.id.posts_details_zan_ll);
        zanLayout.setOnClickListener(new PraiseClickListener(this));
        // The header is added before any adapter is set, which older list views require.
        listView.addHeaderView(headerView);
    }

    void setEmptyAdapter() {

        try {
            // Gives the list an empty adapter when no replies exist yet, so the header and loading
            // footer appear before replies arrive; failures are ignored.
            if (replyList == null || replyList.size() == 0) {
                listView.setAdapter(new ReplyAdapter(this, new ArrayList<ReplyInfo>(), uiHandler));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open comment box; the next one leaves the screen.
        if (commentControl.getVisibility() == View.VISIBLE) {
            commentControl.setVisibility(View.GONE);
        } else {
            isBackPressed = true;
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so parseIntent reads the new launch's post id; replies are
        // then cleared and the post reloaded, unless a details load is still running.
        setIntent(intent);
        parseIntent();

        resetReplies();
        loadPostDetails();
    }

    void parseIntent() {
        Intent intent = getIntent();
        // The "page" extra names the launching screen and decides which extra holds the post id
        // and which other fields can be filled in early. Missing or unknown values fall back to
        // the plain "post_id" extra.
        String activityKind = intent.getStringExtra("page");
        if (activityKind != null && activityKind.equals("audio_page")) {
            AudioInfo audioInfo = (AudioInfo) intent.getSerializableExtra("audioInfo");
            postDetails.setPost_id(audioInfo.getPost_id());
            postDetails.setUid(audioInfo.getUid());
        } else if (activityKind != null && activityKind.equals("hotInfo_page")) {
            PostsSimpleInfo postsSimpleInfo = (PostsSimpleInfo) intent.getSerializableExtra("hotInfo");
            postDetails.setPost_id(postsSimpleInfo.getPost_id());
            postDetails.setKind_id(postsSimpleInfo.getKind_id());
            postDetails.setKind(postsSimpleInfo.getBbs_kind());
        } else if (activityKind != null && activityKind.equals("simpleInfo_page")) {
            PostsSimpleInfo postsSimpleInfo = (PostsSimpleInfo) intent.getSerializableExtra("simpleInfo");
            postDetails.setPost_id(postsSimpleInfo.getPost_id());
            postDetails.setKind_id(getIntent().getStringExtra("kind_id"));
        } else if (activityKind != null && activityKind.equals("imagesInfo_page")) {
            MainImgsInfo mainImgsInfo = (MainImgsInfo) intent.getSerializableExtra("mainImgsInfo");
            postDetails.setPost_id(mainImgsInfo.getPost_id());
        } else if (activityKind != null && activityKind.equals("posted_page")) {
            // 发表文章后直接跳转的post
            postDetails.setPost_id(intent.getStringExtra("post_id"));
            postDetails.setKind_id(intent.getStringExtra("kind_id"));
            postDetails.setUid(intent.getStringExtra("uid"));
            // Only a launch right after publishing carries exp and point, used for the one-time
            // success popup.
            expGained = intent.getIntExtra("exp", 0);
            pointGained = intent.getIntExtra("point", 0);
        } else if (activityKind != null && activityKind.equals("acts_page")) {
            ActsInfo actsInfo = (ActsInfo) intent.getSerializableExtra("acts_info");
            postDetails.setPost_id(actsInfo.getPost_id());
            postDetails.setKind_id(actsInfo.getKind_id());
            postDetails.setUid(actsInfo.getOwner_uid());
        } else if (activityKind != null && activityKind.equals("inbox_me")) {
            postDetails.setPost_id(intent.getStringExtra("post_id"));
        } else {
            postDetails.setPost_id(intent.getStringExtra("post_id"));
        }

    }

    String nonNull(String str) {

        return str == null ? "" : str;

    }

    void sharePost() {
        // No platform means ShareSDK shows its platform list; the share URL is fetched first.
        requestShareUrl(null, false, true);
    }


    /**
     * @param p 分享平台
     */
    void requestShareUrl(final String p, final boolean is_share_post,
                         final boolean only_piclk) {

        // The share URL comes from the server; ShareUrlCallback hands it to showShare, and a 15
        // second timeout limits the wait.
        String url = ImageUrlUtils.getUrl(this, R.string.share_post_url);
        HttpTask task = new HttpTask(new ShareUrlCallback(this, p, is_share_post, only_piclk));

        task.setTimeout(15 * 1000);
        task.request(url, false, "app_kind", getString(R.string.ibg_kind), "post_id", postDetails.getPost_id());
    }


    public void showShare(
            String platform, boolean is_share_post,
            boolean is_hint_only, String w_bbs_url) {
        // 填充分享内容
        ShareSDK.initSDK(this, getResources().getString(R.string.shard_sdk_key));
        // A new OnekeyShare is built on each call while shareDialog is null.
        OnekeyShare osd = shareDialog == null ? new OnekeyShare() : shareDialog;

        if (shareDialog == null) {
            String short_content = "";
            String share_title = "" + postDetails.getSubject();
            osd.setTitle(share_title);
            osd.setTitleUrl(w_bbs_url);


            // hlink posts share their plain-text summary; others share the trimmed content.
            if (postDetails != null && !TextUtils.isEmpty(postDetails.getContent())) {
                if (postDetails.getPost_view().equalsIgnoreCase("hlink")) {
                    short_content += postDetails.getContent_simple();
                } else {
                    short_content += postDetails.getContent().trim();
                }
            }
            // Text shorter than 2 characters gets the app's "shared from" line appended.
            if (short_content.length() < 2) {
                short_content += String.format(getString(R.string.oc_posts_details_share_from), getString(R.string.app_name));
            }
            short_content = StringUtils.toShareText(short_content);
            // Text is cut so that it plus a space and the URL stays within 140 characters.
            // Example: a 39-character URL allows 100 characters, so 150 characters of text become
            // the first 100, a space and the URL.
            if (short_content != null && short_content.length() > 139 - w_bbs_url.length()) {
                short_content = short_content.substring(0, 139 - w_bbs_url.length()) + " " + w_bbs_url;
            }
            osd.setText(short_content + "");

            // The first image id in the content view, or the app logo id when there is none,
            // becomes a 100x100 share picture.
            String logoUrl = ContentImageUtils.getImgId(contentView);
            if (logoUrl == null) {
                logoUrl = getString(R.string.app_logo_id);
            }
            if (logoUrl != null) {
                osd.setImageUrl(ImageUrlUtils.getUrl(hostContext,
                        R.string.comm_cut_img_url, logoUrl,100,100));
            }

            // A picture found by the renderer overrides that with a 500x500 crop of the first
            // selected image.
            if(selectedImages.size()>0){
                osd.setImageUrl(ImageUrlUtils.getImgUrl(hostContext,
                        R.string.comm_cut_img_url, selectedImages.get(0).getImgId(),500,500));
            }

            osd.setUrl(w_bbs_url);
            osd.setComment(short_content);
            osd.setSite(getString(R.string.app_name));
            osd.setSiteUrl(w_bbs_url);

            osd.setVenueName(getString(R.string.app_name));
            osd.setVenueDescription(getString(R.string.app_desc));
            // Unparseable GPS values from the session leave the location unset.
            try {
                // 纬度在前
                osd.setLatitude(Float.parseFloat(UserSession.getInstance().getGpsLat()));
                osd.setLongitude(Float.parseFloat(UserSession.getInstance().getGpsLng()));
            } catch (Exception e) {
            }

            osd.setCallback(new ShareCallback(this));
            // Silent mode with a platform shares straight to that platform.
            osd.setSilent(true);
            if (platform != null) {
                osd.setPlatform(platform);
            }

            // The customizer and the extra "more" button are attached only when the dialog is
            // first built.
            osd.setShareContentCustomizeCallback(new ShareContentCustomizer(this));

            Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.share_more);
            String label = getString(R.string.oc_me_more_platform);
            View.OnClickListener listener = new MorePlatformClickListener(this,w_bbs_url);
            osd.setCustomerLogo(enableLogo, enableLogo, label, listener);
        }
        // The dialog is shown only when is_hint_only is true; every caller shown passes true.
        if (is_hint_only) {
            osd.show(this);

        }
    }

    void findHeaderViews() {
        dynamicView = (LinearLayout) headerView.findViewById(R.id.dynamic_view);

        subjectView = (TextView) headerView.findViewById(R.id.subject);
        contentView = (TextView) headerView.findViewById(R.id.content);
        ((CommTextView) contentView).setImgGoodShow(true);
        djTextView = (TextView) headerView.findViewById(R.id.dj_text);
        louzhuKindView = (TextView) headerView.findViewById(R.id.post_louzhu_kind);
        jueseKindView = (TextView) headerView.findViewById(R.id.post_juese_kind);
        userNameView = (TextView) headerView.findViewById(R.id.name);
        logoView = (ImageView) headerView.findViewById(R.id.logo);
        kindView = (TextView) headerView.findViewById(R.id.kind);
        TextPaint tp = kindView.getPaint();
        if (tp != null) {
            tp.setFakeBoldText(true);
        }
        timeView = (TextView) headerView.findViewById(R.id.time);
        distanceView = (TextView) headerView.findViewById(R.id.distance);
        replyNumLayout = (LinearLayout) headerView.findViewById(R.id.reply_num_tip_ll);
        replyNumView = (TextView) headerView.findViewById(R.id.reply_num_tip);
        replyNumLayout.setVisibility(View.GONE);
        avatarView = (ImageView) headerView.findViewById(R.id.touxiang);
        zanCountView = (TextView) headerView.findViewById(R.id.posts_details_zan_tv);
        // The loading footer doubles as a "load more" button; tapping it calls loadReplies.
        loadingStatus = new LoadingStatusLayout(this);
        listView.addFooterView(loadingStatus);
        loadingStatus.setOnClickListener(new LoadMoreClickListener(this));

        locationLayout = (LinearLayout) headerView.findViewById(R.id.posts_loc);

        locationLayout.setOnClickListener(new LocationClickListener(this));

        // Tapping the avatar or the name opens the author's profile.
        AuthorClickListener click_listener = new AuthorClickListener(this);
        avatarView.setOnClickListener(click_listener);
        userNameView.setOnClickListener(click_listener);
    }

    void toggleReplyOrder() {

        // true selects the newest-first endpoint, false the regular one. SequenceTaskListener
        // calls this from doInBackground and touches nothing else there.
        newestFirst = !newestFirst;
        replyUrlResId = newestFirst ? R.string.post_last_replys_url : R.string.post_replys_url;

    }

    LinearLayout locationLayout;


    void changeSequence() {
        // Flips the order and then, in onPostExecute, clears the list and loads the first page
        // from the other endpoint.
        new SimpleAsyncTask(null, new SequenceTaskListener(this)).execute();
    }

    private void setTopFlag(String post_id, int zdflag) {
        HttpHelper helper = new HttpHelper();

        RequestParams params = new RequestParams();
        // zdflag 1 pins and 0 unpins; TopSortCallback stores the value only after a successful
        // reply.
        params.addParams("uid", UserSession.getInstance().getUid(), "post_id", post_id,
                "type", 0, "op", "zd", "top_flag", zdflag);

        String url = ImageUrlUtils.getUrl(hostContext, R.string.post_top_sort_url);
        helper.send(HttpRequest.HttpMethod.POST, url, params, new TopSortCallback(this, zdflag));
    }


    private void setRecommend(String post_id, final String subject, boolean is_del) {
        String url = null;
        HttpHelper helper = new HttpHelper();
        RequestParams params = new RequestParams();
        // Cancelling sends the post id as hot_id; adding sends it with type 0, the subject and
        // top_flag 0.
        if (is_del) {
            url = ImageUrlUtils.getUrl(hostContext, R.string.set_cancel_recommend_posts_url);
            params.addParams("uid", UserSession.getInstance().getUid(), "hot_id", post_id);
        } else {
            url = ImageUrlUtils.getUrl(hostContext, R.string.set_to_recommend_posts_url);
            params.addParams("uid", UserSession.getInstance().getUid(), "post_id", post_id,
                    "type", 0,
                    "subject", subject,
                    "top_flag", 0);
        }
        helper.send(HttpRequest.HttpMethod.POST, url, params, new RecommendCallback(this, is_del));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    void showPostDetails(HashMap<String, String> imgWh) {
        if (hostContext != null) {
            // Owner status is set from the loaded author id against the session user.
            isPostOwner = postDetails.getUid() != null
                    && postDetails.getUid()
                    .equals(UserSession.getInstance().getUid());


            subjectView
                    .setText(Html.fromHtml(FlagHtmlUtils.getFlagHtml(
                            postDetails.getFlag())
                            + nonNull(postDetails.getSubject())));
            if (subjectView.getText().toString().equals("")) {
                subjectView.setVisibility(View.GONE);
            } else {
                subjectView.setVisibility(View.VISIBLE);
            }

            // Praise count shown as sent by the server; PraiseCallback later replaces it with the
            // count returned by each toggle.
            zanCountView.setText("" + postDetails.getPraise_num());

            // Builds with "qin" in XQ_INNER_VER also show the author's level and role badge.
            if (Constants.XQ_INNER_VER.contains("qin")) {
                djTextView.setVisibility(View.VISIBLE);
                LevelViewUtils.showLevel(djTextView,postDetails.getUser_level());//显示等级
                LevelViewUtils.showPm(jueseKindView,postDetails.getPost_pm(), true);
            }

            userNameView.setText(nonNull(postDetails.getUser_name()));
            // create_time is in seconds and is turned into milliseconds for formatting.
            timeView
                    .setText(""
                            + TimeUtils.formatTime(postDetails
                            .getCreate_time() * 1000L));
            // A read count of "0" hides the count row.
            if (postDetails.getRead_num().equals("0")) {
                replyNumLayout.setVisibility(View.GONE);
            } else {
                replyNumLayout.setVisibility(View.VISIBLE);
                replyNumView.setText(""
                        + postDetails.getRead_num());
            }
            distanceView.setText(""
                    + postDetails.getAddr());

            String addr = postDetails.getAddr() + "";
            // The location row is hidden for an empty address and for the two placeholder texts
            // meaning unknown or hidden.
            if (addr.equals("")
                    || addr.equals(getString(R.string.oc_posts_details_unknown_address))
                    || addr.equals(getString(R.string.oc_select_address_no_show))) {
                locationLayout.setVisibility(View.GONE);
            } else {
                locationLayout.setVisibility(View.VISIBLE);
            }

            kindView.setText(nonNull(postDetails.getKind()));

            String logourl = ImageUrlUtils.getUrl(hostContext, R.string.comm_cut_img_url,
                    postDetails.getK_imgid());
            Glide.with(this).load(logourl).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoView);


            loadAvatar();
            // Trade posts (k_status 64 or 32) show the trade panel; all others show the reward
            // panel, which then loads its reward data.
            if (postDetails.getK_status() == 64 ||
                    postDetails.getK_status() == 32) {
                tradeLayout.setVisibility(View.VISIBLE);
                rewardLayout.setVisibility(View.GONE);
            } else {
                tradeLayout.setVisibility(View.GONE);
                rewardLayout.setVisibility(View.VISIBLE);
            }

            //红包打赏信息
            if (rewardLayout.getVisibility() == View.VISIBLE) {
                rewardLayout.setPreClickData(postDetails);
                rewardLayout.loadReward(postDetails.getPost_id());
            }


            if (tradeLayout.getVisibility() == View.VISIBLE) {
                tradeLayout.setPreClickData(postDetails);
            }
            // For an unpurchased trade post the full content is replaced by content_simple and
            // rendered as plain text, so only the preview is shown.
            if (tradeLayout.getVisibility() == View.VISIBLE && !postDetails.is_purchase()) {
                postDetails.setContent(postDetails.getContent_simple());
                postDetails.setPost_view("text");
            }

            String post_view = postDetails.getPost_view();
            // hlink posts are rendered as HTML; others go through the normal renderer, which also
            // fills audioLayouts and selectedImages.
            if (post_view != null && post_view.equalsIgnoreCase("hlink")) {
                postContentRenderer.renderHtml(this, postDetails.getContent(), dynamicView, postDetails.getPost_id(),postDetails.getSubject(),isBackPressed);
            } else {
                postContentRenderer.render(this, postDetails.getContent(), dynamicView, postDetails.getPost_id(),postDetails.getKind_id(),
                        audioLayouts, imgWh, selectedImages);
            }
            // The publish popup appears once per screen, only for a posted_page launch, even when
            // details are reloaded later.
            if (!hasShownPublishTip
                    && getIntent().getStringExtra("page") != null
                    && getIntent().getStringExtra("page").equals("posted_page")) {
                new ExpTipPopup(this,getWindow().getDecorView())
                        .show(getString(R.string.oc_post_publish_success),expGained,pointGained);
                hasShownPublishTip = true;
            }
        }
    }

    public void setTitleVisible(boolean visible) {
        if (titleLayout != null) {
            titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 阻止部分重复提示
     */
    private boolean hasShownPublishTip = false;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_sequence:
                changeSequence();
                break;
            case R.id.rl_message:
                // Jumps to the first row after the header, which is the first reply.
                listView.setSelection(listView.getHeaderViewsCount());
                break;
            case R.id.iv_collect:
                // Toggles by the cached state: delete when collected, otherwise add.
                Boolean collected = collectStates.get(postDetails.getPost_id());
                if (collected != null && collected) {
                    deleteCollect();
                } else {
                    addCollect();
                }
                break;
            case R.id.iv_share:

                sharePost();
                break;
            default:
                break;
        }
    }


    @Override
    public void onComment(String content, String voice_id, long voiceLen) {
        Intent intent = new Intent();
        // Comments need a login, then are refused while a previous reply is still being posted.
        if(needLogin(intent)){
            return;
        }
        if (canComment) {
            sendReply(content, voice_id, voiceLen);
        } else {
            BaseFragmentActivity.showTip(hostContext, getResources().getString(R.string.oc_post_ing));
        }
    }


    @Override
    public void onReplyClick(ReplyInfo replyInfo) {
        //禁止评论的时候关闭子回复回复
        if ((postDetails.getFlag() & 64) > 0) {
            Toast.makeText(this, getString(R.string.xn_cur_no_allow_comment), Toast.LENGTH_SHORT).show();
            return;
        }
        // Level 2 makes sendReply post a sub-reply to this reply; a saved draft for the reply id
        // is put back in the box.
        commentControl.setShowFunction(1);
        commentControl.reset();
        commentControl.setReplyLevel(2);
        commentControl.setVisibility(View.VISIBLE);
        commentControl.setLbbsPostReplyInfo(replyInfo);
        commentControl.setEditTextContent(ReplyDraftUtils.getDraft(this, replyInfo.replyId));
        commentControl.setTextViewHint(getResources().getString(R.string.oc_replay_text) + replyInfo.userName + ":");
        commentControl.showInput();
        commentControl.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled and then requested for the comment box so it opens with the
        // box.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(commentControl, 0);
    }


    void loadAvatar() {

        // No avatar load when tx_id is missing or "0", leaving the layout's default image.
        if (postDetails.getTx_id() != null
                && !postDetails.getTx_id().equals("0")) {
            String logourl = ImageUrlUtils.getUrl(this,
                    R.string.comm_cut_img_url, postDetails.getTx_id());
            Glide.with(this).load(logourl).into(avatarView);
        }

    }

    void findAudioViews() {
        audioLayout = (AudioPlayLayout) headerView.findViewById(R.id.play_audio);
        audioArea = headerView.findViewById(R.id.audio_play_area);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2: {
                // Request 2 with result 99 returns the photos chosen for the comment box.
                if (resultCode == 99 && data != null) {
                    List<String> list = (List<String>) data
                            .getSerializableExtra("chosen_photos_data");
                    commentControl.setImage(list);
                }
            }
            break;
            default:
                DebugLog.debug(logTag, "onActivityResult: req:" + requestCode + " ret:" + resultCode + " intent:" + data);

        }
        // These checks run after the switch as well: request 68 with RESULT_OK reloads the reward
        // panel and shows the message, exp and points sent back.
        if (requestCode == 68 && resultCode == RESULT_OK) {
            if (rewardLayout != null) {
                rewardLayout.loadReward(postDetails.getPost_id());
            }
            String msg = data.getStringExtra("msg");
            int exp = data.getIntExtra("exp", 0);
            int point = data.getIntExtra("point", 0);
            new ExpTipPopup(this,
                    findViewById(R.id.root_view))
                    .show(msg + "",exp,point);
        } else if (resultCode == 89) {// 编辑完后回来了
            String subject = data.getStringExtra("subject");
            String content = data.getStringExtra("content");
            String audio_id = data.getStringExtra("xid");
            long audio_len = data.getLongExtra("xlen", 0);
            contentView.setText(content);
            subjectView.setText(subject);
            resetReplies();
            loadPostDetails();
        } else if (resultCode == 90) {
            replyAdapter.notifyDataSetChanged();
            LogUtils.debug("2014-1-8 16:23   刷新适配器");
        } else if (resultCode == 88) {
            if (replyAdapter != null) {
                replyAdapter.notifyDataSetChanged();
            }

        }
    }


    void showDeleteDialog() {

        // Deletion goes through a confirm dialog; DeleteConfirmListener starts the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
        builder.setTitle(getString(R.string.oc_posts_details_delete_ensure)).setMessage(getString(R.string.oc_delete_warning));
        builder.setPositiveButton(getString(R.string.oc_delete), new DeleteConfirmListener(this));
        builder.setNegativeButton(getString(R.string.oc_cancel), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 标记正在加载文章
     */
    boolean isLoadingPost = false;
    /**
     * Used for the delayed scroll after a new reply; onDestroy clears its callbacks and sets it to
     * null.
     */
    Handler uiHandler = new Handler();

    /**
     * Held so onDestroy can cancel a details request that is still running.
     */
    Subscription requestSubscription;

    final void loadPostDetails() {
        // Without a post id there is nothing to show, so the screen closes after the error toast.
        if (postDetails == null || postDetails.getPost_id() == null) {
            showToast(getString(R.string.oc_comm_posts_id_error_hint));
            finish();
            return;
        }
        // A second call while a load is running is ignored; PostDetailsTerminateAction clears the
        // flag.
        if (isLoadingPost) {
            return;
        }
        isLoadingPost = true;
        isRefreshing = false;
        listLoadingDialog.show(getString(R.string.oc_x_list_view_loading));
        requestSubscription = ApiManager.getService().getPostDetails(postDetails.getPost_id(),UserSession.getInstance().getUid(),true,0,pageSize,true,"yes","yes","hlink")
                .compose(RxHelper.schedulers())
                .doAfterTerminate(new PostDetailsTerminateAction(this))
                .subscribe(new PostDetailsSubscriber(this));
    }

    private void onPostLoaded(PostsDetailsApi api) {
        //历史浏览记录
        HistoryInfo historyInfo = new HistoryInfo();
        historyInfo.setComm_id(api.getPost_id());
        historyInfo.setFlag(1);
        historyInfo.setSubject(api.getSubject() + "");
        historyInfo.setSave_time(System.currentTimeMillis() / 1000);
        try {
            historyDao.save(historyInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }


        // Bit 1 clear means the flag is not set yet, so the menu offers to set it.
        isPdFlag = (api.getFlag() & 1) == 0;
        topFlag = api.getTop_flag();
        isTjPost = api.isTj_post();

        // A pm of 0 or more grants manage rights in the menu, on replies and on sub-replies.
        pm = api.getPm();

        // Reads postDetails, which PostDetailsSubscriber has just set to this same object.
        int replyNum = postDetails.getReply_num();
        int commNum = postDetails.getSubr_num();
        int totalNum = replyNum + commNum;
        // The badge counts replies plus sub-replies; above 99 it moves left by 4dp to make room,
        // and above 999 it reads "999+", so 1500 shows "999+". A total of 0 leaves the badge as it
        // was.
        if (totalNum > 0) {
            messageCountView.setVisibility(View.VISIBLE);
            if (totalNum > 99) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageCountView.getLayoutParams();
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.content_message_count_distance) - DensityUtils.dip2px(this, 4);
            }
            if (totalNum > 999) {
                messageCountView.setText("999+");
            } else {
                messageCountView.setText("" + totalNum);
            }
        }
        // The collect state from the details is used only when the session has a user name.
        if (UserSession.getInstance().getUserName() != null && UserSession.getInstance().getUserName().length() > 0) {
            collectStates.put(postDetails.getPost_id(), postDetails.isCollect());
            if (postDetails.isCollect()) {
                collectImage.setBackgroundResource(R.drawable.ic_collected);
            } else {
                collectImage.setBackgroundResource(R.drawable.ic_collect);
            }
        }
        headerView.setVisibility(View.VISIBLE);

        // Audio is shown only with both a length and a non-zero id; the layout is kept in
        // audioLayouts so onPause can stop it.
        if (api.getXlen() > 0 && api.getXid() != 0) {
            audioLayout.setAudio(api.getXid() + "",
                    api.getXlen());
            audioLayouts.add(audioLayout);
            audioArea.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
        } else {
            audioArea.setVisibility(View.GONE);
        }
        showPostDetails(api.getImg_wh());
    }

    private List<AudioPlayLayout> audioLayouts = new ArrayList<AudioPlayLayout>();

    /**
     * 标记正在刷新回复
     */
    boolean isRefreshing = false;

    void showReplies(JSONObject jn) {

        // Runs after parseReplies on the same result, so replyList and pageIndex are already
        // updated.
        loadingStatus.showComplete();

        try {
            if (jn != null && jn.getBoolean("ret")) {
                JSONArray jarr = null;
                try {
                    jarr = jn.getJSONArray("list");
                } catch (Exception e) {

                }

                if (jarr != null && jarr.length() < pageSize) {
                    loadingStatus.showComplete();
                }

                // The first successful page creates the adapter over replyList; later pages keep
                // the list's scroll position across the refresh.
                if (replyAdapter == null) {
                    replyAdapter = new ReplyAdapter(this, replyList, uiHandler);
                    replyAdapter.setOnReplyClickListener(this);
                    listView.setAdapter(replyAdapter);
                } else {
                    Parcelable state = listView.onSaveInstanceState();
                    replyAdapter.notifyDataSetChanged();
                    listView.onRestoreInstanceState(state);
                }


                if (isRefreshing && pageIndex <= 1 && (replyList == null || replyList.size() <= pageSize)) {
                    listView.setSelection(listView.getHeaderViewsCount());
                }

            } else {
                // A failed reply with not_have set marks the last page; other failures show an
                // error in the footer only while isRefreshing is set.
                boolean is_last_page = false;
                try {
                    is_last_page = jn.getBoolean("not_have");
                } catch (Exception e1) {
                }

                if (jn != null && is_last_page) {
                    pageIndex = -2;
                    loadingStatus.showComplete();
                } else {
                    String msg = jn != null ? jn.getString("msg") : "";
                    if (isRefreshing) {
                        loadingStatus.showError(getString(R.string.oc_posts_details_replay_list_error) + msg);

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    LinkedHashMap<String, String> replyFormParams = new LinkedHashMap<String, String>();
    String replyParentId = null;
    String replyContent = null;
    long replyAudioLen = 0;
    boolean isReplyPending = false;

    void sendReply(String content, String voice_id,
                                  long voiceLen) {

        Intent intent = new Intent();
        if(needLogin(intent)){
            return;
        }

        // 重置参数
        replyFormParams.clear();
        content = ContentUtils.format(content);
        String uid = UserSession.getInstance().getUid();

        // Blocks further submissions until the callback resets it.
        canComment = false;

        loadingDialog.show(getString(R.string.oc_post_ing));

        pendingReplyContent = content;

        // Level 1 posts a new reply with optional audio; level 2 posts a sub-reply under the reply
        // held by the comment box, using that reply's GPS values.
        if(commentControl.getReplyLevel() == 1){
            String reply_url = ImageUrlUtils.getUrl(hostContext,
                    R.string.new_reply_plus_url);
            new HttpTask(new ReplyCallback(this,voice_id,voiceLen)).request(reply_url,true,
                    "post_id", postDetails.getPost_id(), "content", content, "uid",
                    uid, "xid", voice_id, "xlen", voiceLen, "xkind", "audio");

        }else if(commentControl.getReplyLevel() == 2){
            ReplyInfo reply = commentControl.getLbbsPostReplyInfo();
            if (null != reply) {
                String reply_url =  ImageUrlUtils.getUrl(getActivityContext(), R.string.post_sub_reply_url);
                RequestParams params = new RequestParams();
                params.addParams("reply_id", reply.replyId, "content",
                        content, "uid", uid,
                        "gps_lng", reply.gpsLng, "gps_lat", reply.gpsLat, "addr", UserSession.getInstance().getAddr());
                httpHelper.send(HttpRequest.HttpMethod.POST, reply_url, params, new SubReplyCallback(this,reply,uid));
            }else {
                // Without a target reply no request is sent, so comments are allowed again at
                // once.
                canComment = true;
            }

        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through whichever view has focus.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void onReplySent(JSONObject result, String content, String voice_id, long voiceLen) {
        try {
            // On success the reply is built locally from the session and the returned reply_id
            // instead of reloading the list.
            if (result != null && result.getBoolean("ret")) {
                commentControl.reset();
                replyContent = pendingReplyContent;
                // 把回复本地化
                ReplyInfo replyInfo = new ReplyInfo();
                replyInfo.replyId = result.getString("reply_id");
                replyInfo.replyTime = System.currentTimeMillis() / 1000;
                replyInfo.content = replyContent;
                replyInfo.uid = UserSession.getInstance().getUid();
                replyInfo.txId = UserSession.getInstance().getTxId();
                replyInfo.userName = UserSession.getInstance().getUserName();
                // The layer is the reply count plus one, and the count is raised to match; with 7
                // replies the new one is layer 8 and the count becomes 8.
                replyInfo.layer = postDetails.getReply_num() + 1;
                replyInfo.postId = postDetails.getPost_id();
                replyInfo.canDelete = true;
                postDetails.setReply_num(postDetails.getReply_num() + 1);
                replyInfo.userLevel = UserSession.getInstance().getUserLevel();
                replyInfo.pm = UserSession.getInstance().getManagerFlag();
                replyInfo.postUid = postDetails.getUid();
                // A reply without voice gets xid "0".
                replyInfo.xid = voice_id == null ? "0" : voice_id;
                replyInfo.xkind = "audio";
                replyInfo.xlen = voiceLen;

                int exp = result.has("exp") ? result.getInt("exp") : 0;
                int point = result.has("point") ? result.getInt("point") : 0;
                new ExpTipPopup(this,
                        findViewById(R.id.root_view)).
                        show(getString(R.string.oc_me_comm_success), exp, point);
                // Starts at the header count, the position of the first reply row.
                int savedPosition = listView.getHeaderViewsCount();
                // With no replies loaded yet the list is fetched again from the server instead of
                // inserting locally.
                if (replyList == null || replyList.size() == 0) {
                    resetReplies();
                    loadReplies();

                } else {
                    // Insertion follows the current order: at the top when newestFirst, else at
                    // the end, with the target row moved to the new last reply.
                    if (newestFirst)
                        replyList.add(0, replyInfo);
                    else {
                        replyList.add(replyInfo);
                        // With 1 header and 5 replies after the add, the target becomes 1 + 4 = 5,
                        // the row of the new last reply.
                        savedPosition += replyList.size() - 1;
                    }
                    replyAdapter.notifyDataSetChanged();

                }

                listView.setAdapter(replyAdapter);

                // In newest-first order the list scrolls to the top after one second through
                // ScrollToTopRunnable.
                if (newestFirst) {
                    uiHandler.postDelayed(new ScrollToTopRunnable(this),
                            1000);
                } else {
                    listView.setSelection(savedPosition);
                }
                // Clears the per-reply fields for the next submission.
                replyContent = "";
                replyParentId = "0";
                replyAudioLen = 0;

            } else {
                // A failed reply shows the server's message after the failure text; with no result
                // the message part is empty.
                String msg = result != null ? result.getString("msg") : "";
                Toast.makeText(this, getString(R.string.oc_post_publish_fail)
                        + msg, Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void resetReplies() {
        // Clears the list, adapter and paging so the next loadReplies starts from page 0; it does
        // not touch the busy flag.
        replyList = null;
        replyAdapter = null;
        pageIndex = 0;
        loadedCount = 0;
    }

    boolean isLoadingReplies = false;

    void loadReplies() {
        // 最后一页
        if (pageIndex == -2) {
            return;
        }

        if (isLoadingReplies) {
            return;
        }
        isLoadingReplies = true;
        // begin is pageIndex * pageSize and len is pageSize; RepliesCallback clears the busy flag.
        loadedCount = replyList == null ? 0
                : replyList.size();
        loadingStatus.showLoading();

        String url = ImageUrlUtils.getUrl(hostContext, replyUrlResId);
        DebugLog.debug(logTag, "url:" + url);
        new HttpTask(new RepliesCallback(this))
                .request(url,true, "post_id", postDetails.getPost_id(), "begin", pageIndex * pageSize, "len", pageSize);

    }

    /**
     * 处理回复
     */
    void parseReplies(JSONObject replyResult) {
        try {

            // Only a successful result with a "list" key adds rows.
            if (replyResult != null && replyResult.getBoolean("ret")) {
                if (replyResult.has("list")) {
                    JSONArray jaList = replyResult.getJSONArray("list");

                    if (replyList == null) {
                        replyList = new ArrayList<ReplyInfo>();
                    }

                    for (int i = 0; i < jaList.length(); i++) {
                        JSONObject jobj = jaList.getJSONObject(i);
                        ReplyInfo replyInfo = new ReplyInfo();
                        // Each key is read with a strict getter, so a missing key throws and stops
                        // the page there; rows already added stay in the list.
                        replyInfo.praiseNum = jobj.getInt("praise_num");
                        replyInfo.isPraise = jobj.getBoolean("isPraise");
                        replyInfo.isCollect = jobj.getBoolean("isCollect");
                        replyInfo.isReport = jobj.getBoolean("isReport");

                        replyInfo.content = jobj.getString("content");
                        replyInfo.replyTime = jobj.getLong("reply_time");
                        replyInfo.postId = postDetails.getPost_id();
                        replyInfo.replyId = jobj.getString("reply_id");
                        replyInfo.uid = jobj.getString("uid");
                        replyInfo.userName = jobj.getString("user_name");
                        replyInfo.userLevel = jobj.has("user_level") ? jobj.getInt("user_level") : 0;
                        replyInfo.pm = jobj.has("pm") ? jobj.getInt("pm") : -1;
                        replyInfo.postUid = postDetails.getUid();
                        int layer = jobj.getInt("layer");
                        // Layer 0 from the server is replaced by the row's position, the list size
                        // before it is added plus one.
                        replyInfo.layer = layer == 0 ? replyList.size() + 1 : layer;
                        // Deleting a reply is allowed to the post author; managing it also to pm
                        // of 0 or more.
                        replyInfo.canDelete = postDetails.getUid() != null
                                && postDetails.getUid().equals(UserSession.getInstance().getUid());
                        replyInfo.canManage = isPostOwner || pm >= 0;
                        replyInfo.txId = jobj.getString("tx_id");
                        replyInfo.xid = jobj.getString("xid");
                        replyInfo.xlen = jobj.getLong("xlen");
                        replyInfo.xkind = jobj.getString("xkind");
                        parseSubReplies(replyInfo, jobj);// deal with sub-list
                        replyList.add(replyInfo);

                    }
                    if (replyAdapter != null) {
                        replyAdapter.notifyDataSetChanged();
                    }

                    // A short page ends paging; a full page moves on. Example: 10 rows on page 0
                    // give pageIndex 1, 4 rows give -2.
                    if (jaList.length() < pageSize) {
                        pageIndex = -2;
                    } else {
                        pageIndex++;
                    }
                }


            }
        } catch (Exception e) {
            isLoadingReplies = false;

            DebugLog.debug(logTag, "" + e.getMessage());

            e.printStackTrace();
        }
    }

    void deletePost() {
        Intent intent = new Intent();
        if(needLogin(intent)){
            return;
        }
        // A second delete is ignored until DeletePostCallback resets the flag.
        if (isDeleting) {
            return;
        }

        isDeleting = true;

        String url = ImageUrlUtils.getUrl(hostContext, R.string.del_post_url);
        // Sends the post author's uid with the post id.
        new HttpTask(new DeletePostCallback(this))
                .request(url,true, "post_id",
                        postDetails.getPost_id(), "uid", postDetails.getUid());

    }

    boolean isDeleting = false;


    void parseSubReplies(ReplyInfo replyInfo, JSONObject jobj) {
        if (replyInfo == null || jobj == null)
            return;

        // Cleared first so a re-parsed reply never keeps old sub-replies; an absent or empty
        // sub_list leaves it null.
        replyInfo.subReplies = null;


        try {

            if (jobj.has("sub_list")) {

                JSONArray subArr = jobj.getJSONArray("sub_list");


                DebugLog.debug(logTag, "sub_list-jarr:" + subArr.length());

                if (subArr != null && subArr.length() > 0) {

                    replyInfo.subReplies = new ArrayList<SubReplyInfo>();
                    for (int i = 0; i < subArr.length(); i++) {
                        JSONObject sub_item = subArr.getJSONObject(i);
                        SubReplyInfo item = new SubReplyInfo();
                        item.uid = sub_item.getString("uid");
                        // A sub-reply can be deleted by its writer, by users with pm of 0 or more,
                        // and by the post author.
                        item.canDelete = UserSession.getInstance().getUid().equals(item.uid)
                                || pm >= 0 || isPostOwner;
                        item.content = sub_item.getString("content");
                        item.replyId = replyInfo.replyId;
                        item.replyTime = sub_item.getLong("reply_time");
                        item.subId = sub_item.getString("sub_id");
                        item.txId = sub_item.getString("tx_id");
                        item.userName = sub_item.getString("user_name");
                        replyInfo.subReplies.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public TradeLayout getTradeLayout() {
        return tradeLayout;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一页,返回
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount != 0 && replyList != null) {
            // Fewer replies than one page means everything fit on the first page, so no further
            // request is made.
            if (replyList.size() < pageSize) {
                return;
            }
            // Repeated calls while scrolling are absorbed by the guards in loadReplies.
            loadReplies();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Starting a touch scroll closes an open comment box and its keyboard.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL &&
                commentControl != null && commentControl.getVisibility() == View.VISIBLE) {
            commentControl.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each WebView in SuperLinkRL.webViews gets onResume through reflection, then its timers
        // resume; reflection errors are only printed.
        Iterator<WebView> iter = SuperLinkRL.webViews.iterator();
        Method method;
        while (iter.hasNext()) {
            WebView webView = iter.next();
            try {
                method = webView.getClass().getMethod("onResume");
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio players are stopped and each web view is paused and its timers stopped.
        for (AudioPlayLayout layout : audioLayouts) {
            layout.stop();
        }
        Iterator<WebView> iter = SuperLinkRL.webViews.iterator();
        Method method;
        while (iter.hasNext()) {
            WebView webView = iter.next();
            try {
                method = webView.getClass().getMethod("onPause");
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            webView.pauseTimers();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Web views are detached from their parents and emptied before the shared list is cleared.
        Iterator<WebView> iter = SuperLinkRL.webViews.iterator();
        while (iter.hasNext()) {
            WebView webView = iter.next();
            ViewParent vp = webView.getParent();
            if (vp != null) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(webView);
            }
            webView.removeAllViews();
        }
        try {
            dynamicView.removeAllViews();
            dynamicView = null;
            SuperLinkRL.webViews.clear();
            // Pending callbacks such as the delayed scroll are removed before the handler is
            // dropped.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
            instance = null;
            hostContext = null;
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        // commentControl is set only when initViews ran, which is also when the renderer was
        // created.
        if (commentControl != null) {
            postContentRenderer.release();
        }
        EventBus.getDefault().unregister(this);
        // Cancels a details request that is still running.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
    }

    /**
     * A login change clears replies and reloads the post, which also refreshes the viewer's
     * rights.
     */
    public void onEventMainThread(LoginStatusEvent event) {
        resetReplies();
        loadPostDetails();
    }

    /**
     * Handled the same way as a login change.
     */
    public void onEventMainThread(ArrivalEvent event) {
        onEventMainThread(new LoginStatusEvent());
    }

    public void onEventMainThread(JSEvent event) {
        // Events with fromActivityId 3 hide the share bar.
        if (event.fromActivityId == 3 && shareImage != null) {
            findViewById(R.id.posts_details_share_rl).setVisibility(View.GONE);
        }
    }

    /**
     * 获取分享帖子的经验值
     */
    public void requestShareExp() {
        // Needs the author id, which exists only after the details or the intent supplied it.
        if (postDetails == null || postDetails.getUid() == null) {
            return;
        }
        String url = ImageUrlUtils.getUrl(hostContext, R.string.share_post_exp_point);
        HttpTask httpTask = new HttpTask(new ShareExpCallback(this));
        // ShareExpCallback shows the exp and points the server grants for the share.
        httpTask.request(url, false, "uid", UserSession.getInstance().getUid(),
                "app_kind", getString(R.string.ibg_kind),
                "kind_id", postDetails.getKind_id(),
                "post_id", postDetails.getPost_id(),
                "post_uid", postDetails.getUid(),
                "flag", postDetails.getFlag());
    }


    /**
     * 点击头像进入用户空间
     */
    public class PosterClickListener implements View.OnClickListener {

        ReplyInfo reply = null;

        public PosterClickListener(ReplyInfo reply) {
            this.reply = reply;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(LbbsPostViewActivity.this, PersonalMainActivity.class);
            // Opens the profile of the reply's writer.
            intent.putExtra("user_id", reply.uid);
            intent.putExtra("name", reply.userName);
            intent.putExtra("tx_id", reply.txId);
            LbbsPostViewActivity.this.startActivity(intent);
        }
    }

    /**
     * Opens the comment box for a reply to the post itself (level 1).
     */
    void openPostComment() {
        if ((postDetails.getFlag() & 64) > 0) {
            Toast.makeText(this, getString(R.string.xn_cur_no_allow_comment), Toast.LENGTH_SHORT).show();
            return;
        }
        // Show function 0 and reply level 1 make sendReply post a reply to the post itself.
        commentControl.setShowFunction(0);
        commentControl.reset();
        commentControl.setReplyLevel(1);
        commentControl.setTextViewHint(getString(R.string.comment_hint));
        commentControl.setVisibility(View.VISIBLE);
        commentControl.showInput();
    }

    void showCollect(boolean collected) {
        // Stores the state and updates the icon, so the next tap toggles the other way.
        collectStates.put(postDetails.getPost_id(), collected);
        collectImage.setBackgroundResource(collected ? R.drawable.ic_collected : R.drawable.ic_collect);
    }

    String resultMsg(JSONObject result) {
        // A null result becomes the network error text; otherwise the server's msg, or an empty
        // string when it has none.
        return result == null ? getString(R.string.net_error) : result.optString("msg");
    }

    /**
     * Base for the click listeners and HTTP callbacks that need the activity; clicks do nothing by
     * default, and onResult sends a result with ret true to onSuccess and anything else to a
     * toast.
     */
    abstract static class ScreenListener implements View.OnClickListener, HttpCallback {
        final LbbsPostViewActivity a;

        ScreenListener(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onResult(JSONObject result) {
            if (result != null && result.optBoolean("ret")) {
                onSuccess(result);
            } else {
                a.showToast(a.resultMsg(result));
            }
        }

        void onSuccess(JSONObject result) {
        }
    }

    /**
     * Receives the details request result; onCompleted has nothing to do because onNext already
     * did all the work.
     */
    static class PostDetailsSubscriber extends Subscriber<PostsDetailsApi> {
        final LbbsPostViewActivity a;

        PostDetailsSubscriber(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            a.showToast(a.getString(R.string.net_error));
        }

        @Override
        public void onNext(PostsDetailsApi api) {
            // A reply with ret false leaves the previous details in place.
            if (!api.isRet()) {
                a.showToast(api.getMsg());
                return;
            }
            // The server object replaces the placeholder, so fields filled from the intent give
            // way to server values. onPostLoaded must run before setEmptyAdapter and loadReplies,
            // which read the new object.
            a.postDetails = api;
            a.onPostLoaded(api);
            a.setEmptyAdapter();
            a.loadReplies();
        }
    }

    /**
     * Runs after success and after error, clearing the busy flag and the loading dialog.
     */
    static class PostDetailsTerminateAction implements Action0 {
        final LbbsPostViewActivity a;

        PostDetailsTerminateAction(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void call() {
            a.isLoadingPost = false;
            a.listLoadingDialog.dismiss();
        }
    }

    static class RepliesCallback implements HttpCallback {
        final LbbsPostViewActivity a;

        RepliesCallback(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void onResult(JSONObject result) {
            // The flag is cleared before parsing so that showReplies and later scrolling can ask
            // for the next page.
            a.isLoadingReplies = false;
            a.parseReplies(result);
            a.showReplies(result);
        }
    }

    static class LoadMoreClickListener extends ScreenListener {
        LoadMoreClickListener(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.loadReplies();
        }
    }

    static class SequenceTaskListener implements SimpleAsyncTask.Listener {
        final LbbsPostViewActivity a;

        SequenceTaskListener(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public Object doInBackground(String... params) {
            // Only the order fields change here; the list is reset and reloaded in onPostExecute.
            a.toggleReplyOrder();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            a.resetReplies();
            a.loadReplies();
        }
    }

    static class ScrollToTopRunnable implements Runnable {
        final LbbsPostViewActivity a;

        ScrollToTopRunnable(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void run() {
            // Scrolls to the first reply row, just below the header.
            a.listView.setSelection(a.listView.getHeaderViewsCount());
        }
    }

    static class ReplyCallback implements HttpCallback {
        final LbbsPostViewActivity a;
        final String voiceId;
        final long voiceLen;

        ReplyCallback(LbbsPostViewActivity a, String voiceId, long voiceLen) {
            this.a = a;
            this.voiceId = voiceId;
            this.voiceLen = voiceLen;
        }

        @Override
        public void onResult(JSONObject result) {
            // Comments are allowed again and the dialog closes whatever the result; the comment
            // box closes only on success.
            a.canComment = true;
            a.loadingDialog.dismiss();
            a.onReplySent(result, a.pendingReplyContent, voiceId, voiceLen);
            if (result != null && result.optBoolean("ret")) {
                a.commentControl.setVisibility(View.GONE);
            }
        }
    }

    static class SubReplyCallback extends ScreenListener {
        final ReplyInfo reply;
        final String uid;

        SubReplyCallback(LbbsPostViewActivity a, ReplyInfo reply, String uid) {
            super(a);
            this.reply = reply;
            this.uid = uid;
        }

        @Override
        public void onResult(JSONObject result) {
            // Resets the comment state before super routes the result to onSuccess or a toast.
            a.canComment = true;
            a.loadingDialog.dismiss();
            super.onResult(result);
        }

        @Override
        void onSuccess(JSONObject result) {
            // The new sub-reply is built locally from the returned sub_id and the session user,
            // and added to its parent reply.
            SubReplyInfo sub = new SubReplyInfo();
            sub.subId = result.optString("sub_id");
            sub.replyId = reply.replyId;
            sub.uid = uid;
            sub.userName = UserSession.getInstance().getUserName();
            sub.txId = UserSession.getInstance().getTxId();
            sub.content = a.pendingReplyContent;
            sub.replyTime = System.currentTimeMillis() / 1000;
            sub.canDelete = true;
            if (reply.subReplies == null) {
                reply.subReplies = new ArrayList<SubReplyInfo>();
            }
            reply.subReplies.add(sub);
            // The saved draft for this reply is emptied so it does not reappear next time.
            ReplyDraftUtils.saveDraft(a, reply.replyId, "");
            a.commentControl.reset();
            a.commentControl.setVisibility(View.GONE);
            if (a.replyAdapter != null) {
                a.replyAdapter.notifyDataSetChanged();
            }
        }
    }

    static class PraiseClickListener extends ScreenListener {
        PraiseClickListener(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            // Praising needs a login.
            if (!a.needLogin(new Intent())) {
                a.praisePost();
            }
        }
    }

    static class PraiseCallback extends ScreenListener {
        PraiseCallback(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        void onSuccess(JSONObject result) {
            Boolean cached = a.praiseStates.get(a.postDetails.getPost_id());
            // The new state is the opposite of the cached one, or of the server value when nothing
            // is cached. Example: isPraise true and no cache gives false, so the plain icon is
            // shown; the count is taken from the response.
            boolean praised = !(cached != null ? cached : a.postDetails.isPraise());
            a.praiseStates.put(a.postDetails.getPost_id(), praised);
            a.postDetails.setPraise_num(result.optInt("praise_num"));
            a.zanCountView.setText("" + a.postDetails.getPraise_num());
            a.zanIcon.setImageResource(praised ? R.drawable.ic_praised : R.drawable.ic_praise);
        }
    }

    /**
     * Not built on ScreenListener, so a failed lookup shows no toast and leaves the icon
     * unchanged.
     */
    static class CollectStateCallback implements HttpCallback {
        final LbbsPostViewActivity a;

        CollectStateCallback(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void onResult(JSONObject result) {
            if (result != null && result.optBoolean("ret")) {
                a.showCollect(result.optBoolean("isCollect"));
            }
        }
    }

    static class AddCollectCallback extends ScreenListener {
        AddCollectCallback(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        void onSuccess(JSONObject result) {
            a.showCollect(true);
        }
    }

    static class DeleteCollectCallback extends ScreenListener {
        DeleteCollectCallback(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        void onSuccess(JSONObject result) {
            a.showCollect(false);
        }
    }

    static class AuthorClickListener extends ScreenListener {
        AuthorClickListener(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.startActivity(new Intent(a, PersonalMainActivity.class).putExtra("user_id", a.postDetails.getUid())
                    .putExtra("name", a.postDetails.getUser_name()).putExtra("tx_id", a.postDetails.getTx_id()));
        }
    }

    static class LocationClickListener extends ScreenListener {
        LocationClickListener(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            // A geo URI with 0,0 and the encoded address as query asks a maps app to search for
            // that address.
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(a.postDetails.getAddr()))));
        }
    }

    static class BackClickListener extends ScreenListener {
        BackClickListener(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.onBackPressed();
        }
    }

    /**
     * Tapping the post's top area closes the comment box and keyboard.
     */
    static class PostTopClickListener extends ScreenListener {
        PostTopClickListener(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.commentControl.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(v);
        }
    }

    static class PostedTipClickListener extends ScreenListener {
        PostedTipClickListener(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            a.openPostComment();
        }
    }

    static class MoreMenuClickListener extends ScreenListener {
        MoreMenuClickListener(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            // The menu is rebuilt on each tap so labels follow the latest flags, and only once the
            // author id is known.
            if (a.postDetails.getUid() != null) {
                a.initMoreMenu();
                a.moreMenu.showAsDropDown(v);
            }
        }
    }

    static class MoreMenuTouchListener implements View.OnTouchListener {
        final LbbsPostViewActivity a;

        MoreMenuTouchListener(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch reaching the popup's content view closes it and is consumed.
            a.moreMenu.dismiss();
            return true;
        }
    }

    static class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {
        final LbbsPostViewActivity a;
        final String[] moreList;

        MoreMenuItemClickListener(LbbsPostViewActivity a, String[] moreList) {
            this.a = a;
            this.moreList = moreList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            a.moreMenu.dismiss();
            PostsDetailsApi post = a.postDetails;
            // The tapped label is looked up in the array initMoreMenu filled in, so a changed
            // label keeps its index. Example: a pinned post shows the cancel label at index 4,
            // which sends topFlag 0.
            String label = ((ItemEntity) parent.getItemAtPosition(position)).getItemName();
            switch (Arrays.asList(moreList).indexOf(label)) {
                case 0: a.editPost(); break;
                case 1: a.showDeleteDialog(); break;
                case 2: a.openPostComment(); break;
                case 3: a.resetReplies(); a.loadPostDetails(); break;
                case 4: a.setTopFlag(post.getPost_id(), a.topFlag == 0 ? 1 : 0); break;
                // isPdFlag true means bit 1 is clear, so the request sets it.
                case 5: sendFlag(1, a.isPdFlag); break;
                case 6: a.setRecommend(post.getPost_id(), post.getSubject(), a.isTjPost); break;
                case 7: sendFlag(2, (post.getFlag() & 2) == 0); break;
                case 8: sendFlag(4, (post.getFlag() & 4) == 0); break;
                case 9: a.setSlidePost(!post.isSlide_post()); break;
                case 10: sendFlag(64, (post.getFlag() & 64) == 0); break;
                case 11: loadChannels(); break;
                case 12: report(label); break;
                default: break;
            }
        }

        /**
         * op 1 sets and 0 clears the given bit; updatePostFlag mirrors the change locally on
         * success.
         */
        void sendFlag(final int flag, final boolean isSet) {
            new HttpTask(new ScreenListener(a) {
                @Override
                void onSuccess(JSONObject result) {
                    a.updatePostFlag(isSet, flag);
                }
            }).request(ImageUrlUtils.getUrl(a, R.string.post_flag_url), true, "post_id", a.postDetails.getPost_id(),
                    "uid", UserSession.getInstance().getUid(), "flag", flag, "op", isSet ? 1 : 0);
        }

        void loadChannels() {
            // Fetches up to 50 kinds starting at 0; a null list gives an empty dialog, and picking
            // an entry moves the post there.
            ApiManager.getService().getPinDaoList("get_kinds", "", 0, 50).compose(RxHelper.schedulers())
                    .subscribe(api -> {
                        final List<PindaoInfo> channels = api.getList() == null ? new ArrayList<PindaoInfo>() : api.getList();
                        new AlertDialog.Builder(a).setTitle(R.string.move_post_title)
                                .setAdapter(new PindaoListAdapter(a, channels), (dialog, which) -> movePost(channels.get(which)))
                                .show();
                    }, error -> a.showToast(a.getString(R.string.net_error)));
        }

        void movePost(PindaoInfo channel) {
            new HttpTask(new ScreenListener(a) {
                @Override
                void onSuccess(JSONObject result) {
                    // The kind id and name from the response replace the local ones and update the
                    // header.
                    a.postDetails.setKind_id(result.optString("kind_id"));
                    a.postDetails.setKind(result.optString("kind"));
                    a.kindView.setText(a.postDetails.getKind());
                    a.showToast(a.getString(R.string.move_post_done, a.postDetails.getKind()));
                }
            }).request(ImageUrlUtils.getUrl(a, R.string.move_post_url), true, "post_id", a.postDetails.getPost_id(),
                    "uid", UserSession.getInstance().getUid(), "kind_id", channel.getKind_id());
        }

        void report(String reason) {
            if (a.needLogin(new Intent())) {
                return;
            }
            // The tapped menu label is sent as the report content.
            new HttpTask(result -> a.showToast(a.resultMsg(result))).request(ImageUrlUtils.getUrl(a, R.string.report_post_url), true,
                    "post_id", a.postDetails.getPost_id(), "uid", UserSession.getInstance().getUid(), "content", reason);
        }
    }

    static class TopSortCallback extends ScreenListener {
        final int topFlag;

        TopSortCallback(LbbsPostViewActivity a, int topFlag) {
            super(a);
            this.topFlag = topFlag;
        }

        @Override
        void onSuccess(JSONObject result) {
            // The new pin state is stored only after the server accepts it.
            a.topFlag = topFlag;
            a.showToast(a.getString(R.string.operate_success));
        }
    }

    static class RecommendCallback extends ScreenListener {
        final boolean isDel;

        RecommendCallback(LbbsPostViewActivity a, boolean isDel) {
            super(a);
            this.isDel = isDel;
        }

        @Override
        void onSuccess(JSONObject result) {
            // Cancelling leaves the post unrecommended; adding marks it recommended.
            a.isTjPost = !isDel;
            a.showToast(a.getString(R.string.operate_success));
        }
    }

    static class SlidePostCallback extends ScreenListener {
        final boolean isSet;

        SlidePostCallback(LbbsPostViewActivity a, boolean isSet) {
            super(a);
            this.isSet = isSet;
        }

        @Override
        public void onResult(JSONObject result) {
            // Closes the dialog that setSlidePost or the confirm listener opened before routing
            // the result.
            a.loadingDialog.dismiss();
            super.onResult(result);
        }

        @Override
        void onSuccess(JSONObject result) {
            // Records the new slide state so the menu shows the right label next time.
            a.postDetails.setSlide_post(isSet);
            a.showToast(a.getString(R.string.operate_success));
        }
    }

    /**
     * Sets the slide once the user accepts a post without a picture.
     */
    static class SlidePreviewConfirmListener implements DialogInterface.OnClickListener {
        final LbbsPostViewActivity a;

        SlidePreviewConfirmListener(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the set request directly, skipping the picture checks the user has just
            // accepted.
            a.loadingDialog.show(a.getString(R.string.loading_now));
            new HttpTask(new SlidePostCallback(a, true)).request(ImageUrlUtils.getUrl(a, R.string.set_to_recommend_posts_url), true,
                    "post_id", a.postDetails.getPost_id(), "uid", UserSession.getInstance().getUid(), "type", 2);
        }
    }

    /**
     * Behaves exactly like its parent; setSlidePost uses it for trade posts without a picture.
     */
    static class PaySlidePreviewConfirmListener extends SlidePreviewConfirmListener {
        PaySlidePreviewConfirmListener(LbbsPostViewActivity a) {
            super(a);
        }
    }

    static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final LbbsPostViewActivity a;

        DeleteConfirmListener(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Starts the delete request once the user confirms.
            a.deletePost();
        }
    }

    static class DeletePostCallback extends ScreenListener {
        DeletePostCallback(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        public void onResult(JSONObject result) {
            // The flag is reset before routing, so a failed delete can be tried again.
            a.isDeleting = false;
            super.onResult(result);
        }

        @Override
        void onSuccess(JSONObject result) {
            a.showToast(a.getString(R.string.delete_success));
            // RESULT_OK lets the opening screen drop the post; the screen then closes.
            a.setResult(RESULT_OK);
            a.finish();
        }
    }

    static class ShareClickListener extends ScreenListener {
        final String platform;

        ShareClickListener(LbbsPostViewActivity a, String platform) {
            super(a);
            this.platform = platform;
        }

        @Override
        public void onClick(View v) {
            // A direct platform share always shows the dialog and targets the given ShareSDK
            // platform name.
            a.requestShareUrl(platform, true, true);
        }
    }

    static class WechatShareClickListener extends ShareClickListener {
        WechatShareClickListener(LbbsPostViewActivity a) {
            super(a, "Wechat");
        }
    }

    static class FriendShareClickListener extends ShareClickListener {
        FriendShareClickListener(LbbsPostViewActivity a) {
            super(a, "WechatMoments");
        }
    }

    static class QqShareClickListener extends ShareClickListener {
        QqShareClickListener(LbbsPostViewActivity a) {
            super(a, "QQ");
        }
    }

    static class ShareUrlCallback extends ScreenListener {
        final String platform;
        final boolean isSharePost, onlyPiclk;

        ShareUrlCallback(LbbsPostViewActivity a, String platform, boolean isSharePost, boolean onlyPiclk) {
            super(a);
            this.platform = platform;
            this.isSharePost = isSharePost;
            this.onlyPiclk = onlyPiclk;
        }

        @Override
        void onSuccess(JSONObject result) {
            // The server's share URL becomes the link, title link and site URL.
            a.showShare(platform, isSharePost, onlyPiclk, result.optString("url"));
        }
    }

    /**
     * Moments show only a title, so the subject stands as the text there.
     */
    static class ShareContentCustomizer implements ShareContentCustomizeCallback {
        final LbbsPostViewActivity a;

        ShareContentCustomizer(LbbsPostViewActivity a) {
            this.a = a;
        }

        @Override
        public void onShare(String platform, OnekeyShare share) {
            // Only the moments platform gets the subject as its text.
            if ("WechatMoments".equals(platform)) {
                share.setText(a.postDetails.getSubject());
            }
        }
    }

    static class MorePlatformClickListener extends ScreenListener {
        final String url;

        MorePlatformClickListener(LbbsPostViewActivity a, String url) {
            super(a);
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Offers the subject and link as plain text through the system chooser.
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, a.postDetails.getSubject() + " " + url);
            a.startActivity(Intent.createChooser(send, a.getString(R.string.oc_me_more_platform)));
        }
    }

    static class ShareExpCallback extends ScreenListener {
        ShareExpCallback(LbbsPostViewActivity a) {
            super(a);
        }

        @Override
        void onSuccess(JSONObject result) {
            // Shows the exp and points granted for the share.
            new ExpTipPopup(a, a.findViewById(R.id.root_view))
                    .show(a.getString(R.string.share_success), result.optInt("exp"), result.optInt("point"));
        }
    }
}
