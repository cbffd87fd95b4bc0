/*
 * isLoading and isLastPage gate loadPosts, so reaching the end while a request runs, or after a
 * short page, starts nothing. pageIndex advances only after a successful page. An intent carrying
 * START_POSTS_DETAILS_ACTIVITY opens that post, both at creation and when the running activity
 * receives a new intent. isLoading is cleared in doAfterTerminate, which runs on the main thread
 * after results are delivered there, whether the call succeeded or failed.
 */
package com.eltevio.dgc;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.eltevio.api.ApiManager;
import com.eltevio.api.RxHelper;
import com.eltevio.dgc.activity.basic.BaseFragmentActivity;
import com.eltevio.dgc.adapter.PostsListAdapter;

import selnotia.lbbs.LbbsPostViewActivity;
import selnotia.yocheese.R;

/**
 * The launcher: the hot-post list, paged on scrolling to the end; a row opens its post.
 */
public class MainActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener {
    static final int PAGE_SIZE = 5;
    PostsListAdapter adapter;
    int pageIndex = 0;
    boolean isLoading = false;
    boolean isLastPage = false;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new PostsListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, LbbsPostViewActivity.class)
                .putExtra("page", "hotInfo_page").putExtra("hotInfo", adapter.getPost(position))));
    }

    @Override
    protected void initData() {
        loadPosts();
        openSharedPost(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openSharedPost(intent);
    }

    void openSharedPost(Intent intent) {
        if (intent.getBooleanExtra("START_POSTS_DETAILS_ACTIVITY", false)) {
            startActivity(new Intent(this, LbbsPostViewActivity.class).putExtra("post_id", intent.getStringExtra("post_id")));
        }
    }

    void loadPosts() {
        if (isLoading || isLastPage) {
            return;
        }
        isLoading = true;
        ApiManager.getService().getHotPosts(getString(R.string.ibg_kind), true, true, pageIndex, PAGE_SIZE)
                .compose(RxHelper.schedulers())
                .doAfterTerminate(() -> isLoading = false)
                .subscribe(api -> {
                    // A response with ret false or no list leaves pageIndex unchanged, so the next
                    // scroll to the end asks for the same page again.
                    if (api.isRet() && api.getList() != null) {
                        adapter.addPosts(api.getList());
                        // A short page ends paging: three posts against PAGE_SIZE 5 sets
                        // isLastPage, and loadPosts returns early from then on. An empty list
                        // counts as short too.
                        isLastPage = api.getList().size() < PAGE_SIZE;
                        pageIndex++;
                    } else {
                        showToast(api.getMsg());
                    }
                }, error -> showToast(getString(R.string.net_error)));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With the first visible row at 10 and 5 rows visible out of 15, the sum equals the total,
        // so the end is showing. The zero check stops an empty list, where 0 + 0 == 0, from
        // requesting on every scroll callback.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            loadPosts();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
