/*
 * Paged list fragment. The wrapping RecyclerView starts a refresh on pull-down and a load-more
 * near the bottom; subclasses fetch page mPage and hand the result back, for example through
 * loadPage. A refresh resets mPage to 1 and replaces the adapter list, and that full change makes
 * the header views rebuild. A load-more raises mPage first, appends on success and undoes the
 * increment on failure. The loadingMore and hasMore flags stop load-more from overlapping itself
 * or running after an empty page.
 */
package com.biaoqing.lib.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.widget.HeaderRecyclerView;
import com.jalrevex.xb.R;
import com.xgr.utils.ToastUtils;

import java.util.List;

import rx.Observable;

/**
 * 下拉刷新、上拉加载下一页的列表 fragment。
 * 子类在 doRefresh()/doLoadMore() 里按 mPage 请求数据，结果交给 onRefreshSuccess/onLoadMoreSuccess
 * 或 onRefreshFailed/onLoadMoreFailed；列表数据整体变化时清空头部并调用 addHeadView() 重建。
 */
public abstract class PTRListFragment<T> extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener<T> {

    protected HeaderRecyclerView iRecyclerView;
    protected RelativeLayout rlRecyclerViewContainer;
    /** 列表下方的占位，设置它的 bottomMargin 可给列表底部留出空间 */
    protected View listBottom;
    /**
     * Created once in initViews and set as the inner adapter of iRecyclerView.
     */
    protected BaseRecyclerAdapter<T> mAdapter;
    /** 当前页码，从 1 开始 */
    protected int mPage = 1;

    /**
     * True from the start of a load-more until its success or failure callback; it blocks
     * overlapping load-more requests.
     */
    private boolean loadingMore;
    /**
     * Set to false when a page comes back empty, and set again after a refresh that returns items.
     */
    private boolean hasMore = true;

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    protected abstract void doRefresh();

    protected abstract void doLoadMore();

    /** 往 iRecyclerView.getHeaderContainer() 里添加头部 */
    protected abstract void addHeadView();

    /**
     * HeaderRecyclerView checks for the bottom only with a LinearLayoutManager, which
     * GridLayoutManager also is, so an override must keep one of those for load-more to work.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /** 条目分割线，null 为不要 */
    protected RecyclerView.ItemDecoration getDivider() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lib_fragment_ptr_list;
    }

    @Override
    protected void findViews(View view) {
        rlRecyclerViewContainer = (RelativeLayout) view.findViewById(R.id.lib_rl_recycler_container);
        iRecyclerView = (HeaderRecyclerView) view.findViewById(R.id.lib_recycler_view);
        listBottom = view.findViewById(R.id.lib_list_bottom);
    }

    @Override
    protected void initViews() {
        mAdapter = createAdapter();
        mAdapter.setOnItemClickListener(this);
        // Replaces the LinearLayoutManager the view set up for itself; a GridLayoutManager gets
        // full-width header and footer rows.
        iRecyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration divider = getDivider();
        if (divider != null) {
            iRecyclerView.addItemDecoration(divider);
        }
        iRecyclerView.setIAdapter(mAdapter);
    }

    @Override
    protected void setListenter() {
        iRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every refresh, whether pulled by the user or started by setRefreshing(true),
                // restarts from page 1 before the subclass makes its request.
                mPage = 1;
                doRefresh();
            }
        });
        iRecyclerView.setOnLoadMoreListener(new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips while a page is in flight, after an empty page, or during a refresh,
                // because the refreshed list would replace whatever this page appended.
                if (loadingMore || !hasMore || iRecyclerView.isRefreshing()) {
                    return;
                }
                loadingMore = true;
                iRecyclerView.setLoadMoreStatus("正在加载...");
                // Raised before the request so that doLoadMore reads the page it should fetch;
                // e.g. after page 1, doLoadMore asks for page 2.
                mPage++;
                doLoadMore();
            }
        });
        iRecyclerView.setOnDataSetChangedListener(new Runnable() {
            @Override
            public void run() {
                // Runs on every full data change, such as the setList in onRefreshSuccess, so the
                // header views can follow the new data.
                rebuildHeadView();
            }
        });
    }

    /**
     * 先显示头部，再开始第一次刷新
     */
    @Override
    protected void getData() {
        rebuildHeadView();
        // Shows the spinner; through HeaderRecyclerView this also calls the refresh listener,
        // which sets mPage to 1 and calls doRefresh.
        iRecyclerView.setRefreshing(true);
    }

    private void rebuildHeadView() {
        iRecyclerView.getHeaderContainer().removeAllViews();
        addHeadView();
    }

    protected void onRefreshSuccess(List<T> list) {
        iRecyclerView.setRefreshing(false);
        // A null or empty first page means there is nothing more to load.
        hasMore = list != null && !list.isEmpty();
        loadingMore = false;
        iRecyclerView.setLoadMoreStatus(null);
        // A null list clears the adapter; this full change also triggers the header rebuild.
        mAdapter.setList(list);
    }

    protected void onRefreshFailed(ApiException e) {
        iRecyclerView.setRefreshing(false);
        // The list and paging state stay as they were, so the old content remains on screen.
        ToastUtils.showShortToast(getActivity(), e.message);
    }

    protected void onLoadMoreSuccess(List<T> list) {
        loadingMore = false;
        // An empty page ends paging and leaves the footer showing the no-more text; mPage keeps
        // the number of that empty page.
        if (list == null || list.isEmpty()) {
            hasMore = false;
            iRecyclerView.setLoadMoreStatus("没有更多了");
            return;
        }
        iRecyclerView.setLoadMoreStatus(null);
        mAdapter.addList(list);
    }

    protected void onLoadMoreFailed(ApiException e) {
        loadingMore = false;
        // Undoes the increment made in onLoadMore, so the next load-more asks for the same page
        // again.
        mPage--;
        iRecyclerView.setLoadMoreStatus(null);
        ToastUtils.showShortToast(getActivity(), e.message);
    }

    /**
     * 订阅一页数据：refresh 为 true 时交给 onRefreshSuccess/onRefreshFailed，否则交给 onLoadMoreSuccess/onLoadMoreFailed
     */
    protected void loadPage(Observable<List<T>> page, final boolean refresh) {
        page.subscribe(new RxSubscriber<List<T>>() {
            @Override
            protected void onError(ApiException e) {
                // RxSubscriber has already turned the throwable into an ApiException with a
                // readable message.
                super.onError(e);
                if (refresh) {
                    onRefreshFailed(e);
                } else {
                    onLoadMoreFailed(e);
                }
            }

            @Override
            public void onNext(List<T> list) {
                super.onNext(list);
                if (refresh) {
                    onRefreshSuccess(list);
                } else {
                    onLoadMoreSuccess(list);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, T data, View view) {
    }
}
