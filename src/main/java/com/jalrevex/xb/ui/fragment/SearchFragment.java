/*
 * Searches users by a typed keyword and shows the matches in a paged pull-to-refresh list, reusing
 * RelationUserFragment.UserAdapter. Pressing the keyboard's search key or the search button stores
 * the trimmed text in keyword and starts the refresh state. doRefresh and doLoadMore then send
 * keyword with mPage to searchUser. The cancel button closes the host activity, and tapping a
 * result opens that user's detail page.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.RecommandData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;

/**
 * 搜索用户（昵称或UID）
 */
public class SearchFragment extends PTRListFragment<AnchorEntity> {

    private EditText etSearchKey;
    /**
     * Starts empty, so a refresh before any search sends no request.
     */
    private String keyword = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        etSearchKey = (EditText) view.findViewById(R.id.et_search_key);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_search_cancel).setOnClickListener(this);
    }

    @Override
    protected void setListenter() {
        super.setListenter();
        // Only the keyboard's search action triggers a search and is consumed; other actions
        // return false so the editor handles them as usual.
        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super runs first so any clicks the base class handles are still processed before the
        // search and cancel ids are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search:
                search();
                break;
            case R.id.tv_search_cancel:
                getActivity().finish();
                break;
        }
    }

    private void search() {
        // Trimming turns input of only spaces into an empty string, which counts as no keyword.
        // keyword is set before the refresh starts so the request made for it reads the new text.
        keyword = etSearchKey.getText().toString().trim();
        iRecyclerView.setRefreshing(true);
    }

    @Override
    protected BaseRecyclerAdapter<AnchorEntity> createAdapter() {
        return new RelationUserFragment.UserAdapter();
    }

    @Override
    protected void doRefresh() {
        // 没有关键字时不请求，列表为空
        if (keyword.isEmpty()) {
            onRefreshSuccess(null);
            return;
        }
        getObservable().subscribe(new RxSubscriber<RecommandData>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onRefreshFailed(e);
            }

            @Override
            public void onNext(RecommandData data) {
                super.onNext(data);
                onRefreshSuccess(data.getData());
            }
        });
    }

    @Override
    protected void doLoadMore() {
        // Load-more does not check keyword; it sends whatever keyword was last stored.
        getObservable().subscribe(new RxSubscriber<RecommandData>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onLoadMoreFailed(e);
            }

            @Override
            public void onNext(RecommandData data) {
                super.onNext(data);
                onLoadMoreSuccess(data.getData());
            }
        });
    }

    @Override
    protected void addHeadView() {

    }

    @Override
    public void onItemClick(int position, AnchorEntity data, View view) {
        super.onItemClick(position, data, view);
        UserDetailActivity.start(getActivity(), data);
    }

    private Observable<RecommandData> getObservable() {
        // Keyword and page are read when the observable is built, and the request is ended through
        // the DESTROY_VIEW binding when the view goes away.
        return Api.sDefaultService.searchUser(HttpParams.getSearchParams(keyword, mPage))
                .compose(Transformer.<RecommandData>serverTransformer())
                .compose(Transformer.<RecommandData>switchSchedulers())
                .compose(this.<RecommandData>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }
}
