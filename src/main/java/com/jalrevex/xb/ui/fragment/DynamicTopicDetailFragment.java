/*
 * Reuses the post list with a navigation bar titled with the topic, and loads only the posts for
 * one topic id. The id and the topic name are both passed to the factory. A tap on a topic that
 * points to this same topic is ignored.
 */
package com.jalrevex.xb.ui.fragment;

import com.biaoqing.lib.network.HttpResult;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.DynamicItemData;
import com.jalrevex.entity.response.DynamicListResponse;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;

import rx.Observable;

/**
 * 话题详情：带同一话题标签的动态
 */
public class DynamicTopicDetailFragment extends DynamicListFragment {

    private int labelId;
    private String labelName;

    public static DynamicTopicDetailFragment newInstance(int labelId, String labelName) {
        DynamicTopicDetailFragment fragment = new DynamicTopicDetailFragment();
        fragment.labelId = labelId;
        fragment.labelName = labelName;
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nav_list;
    }

    @Override
    protected void initViews() {
        // super runs first, so the base list is set up before the title is written. Example: a
        // topic named Travel gets the title #Travel#.
        super.initViews();
        ((NavigationBar) getView().findViewById(R.id.nb_list)).setTitle("#" + labelName + "#");
    }

    @Override
    protected Observable<HttpResult<DynamicListResponse>> getListObservable() {
        // Pages the same way as the square does: mPage is sent along with the topic id.
        return Api.sDefaultService.getLabelDynamicList(HttpParams.getLabelDynamicParams(labelId, mPage));
    }

    @Override
    public void onClickTopic(DynamicItemData item, int position) {
        // 已在该话题页时不再打开同一话题
        if (item.getLabel_id() != labelId) {
            super.onClickTopic(item, position);
        }
    }
}
