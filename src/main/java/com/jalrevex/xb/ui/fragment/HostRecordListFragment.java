/*
 * Lists the rooms the user has hosted, one page per request, showing each room's name, duration,
 * earnings and start time. Refresh and load-more send the same request built from mPage and differ
 * only in the flag passed to loadPage. Rows reuse the record row layout and holder from
 * RecordListFragment, with the avatar hidden.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.HostRecord;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xgr.utils.DateUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 主持记录：在多人房间当主持的房间、时长、收益和时间
 */
public class HostRecordListFragment extends PTRListFragment<HostRecord> {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nav_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((NavigationBar) getView().findViewById(R.id.nb_list)).setTitle("主持记录");
    }

    @Override
    protected BaseRecyclerAdapter<HostRecord> createAdapter() {
        return new HostRecordAdapter();
    }

    @Override
    protected void doRefresh() {
        // Refresh passes true and load-more below passes false; that flag is their only
        // difference.
        loadPage(getObservable(), true);
    }

    @Override
    protected void doLoadMore() {
        loadPage(getObservable(), false);
    }

    @Override
    protected void addHeadView() {

    }

    private Observable<List<HostRecord>> getObservable() {
        // mPage is read when the request is built. The chain then unwraps the server result,
        // switches schedulers and ends on DESTROY_VIEW.
        return Api.sDefaultService.getHostRecordList(HttpParams.getBasicPageParams(mPage))
                .compose(Transformer.<List<HostRecord>>serverTransformer())
                .compose(Transformer.<List<HostRecord>>switchSchedulers())
                .compose(this.<List<HostRecord>>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    private static class HostRecordAdapter extends BaseRecyclerAdapter<HostRecord> {

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
            // The shared layout has an avatar view that host records have no data for. It is
            // hidden once at creation rather than on every bind.
            v.findViewById(R.id.civ_record_avatar).setVisibility(View.GONE);
            return new RecordListFragment.RecordHolder(v);
        }

        @Override
        public void onBindViewHolder(IViewHolder holder, int position) {
            HostRecord record = data.get(position);
            RecordListFragment.RecordHolder recordHolder = (RecordListFragment.RecordHolder) holder;
            recordHolder.tvTitle.setText(record.getRoom_name());
            // The duration is given in seconds. The earnings are shown followed by 钻.
            recordHolder.tvDesc.setText("时长 " + DateUtils.getTimeofChat(record.getDuration(), 0, TimeUnit.SECONDS)
                    + "   收益 " + record.getIncome() + "钻");
            // start_time is formatted with the same helper used for last-login times.
            recordHolder.tvTime.setText(DateUtils.getLastLoginTime(record.getStart_time()));
        }
    }
}
