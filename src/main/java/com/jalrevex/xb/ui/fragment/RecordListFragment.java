/*
 * Shows the user's call history as a paged pull-to-refresh list. Refresh and load-more both build
 * the same request from getObservable, which reads the current mPage, and hand it to loadPage with
 * true for a refresh and false for the next page. RecordAdapter turns each CallRecord into a row
 * of avatar, nickname, call kind with duration, and start time. Tapping a row opens the other
 * user's detail page, but only when the record carries user info.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.CallRecord;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.lzy.widget.CircleImageView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xgr.utils.DateUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 通话记录：对方、视频/语音、通话时长（未接通显示“未接通”）、时间
 */
public class RecordListFragment extends PTRListFragment<CallRecord> {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nav_list;
    }

    @Override
    protected void initViews() {
        // The parent's initViews runs first, and only then is the title set on the nb_list bar
        // from fragment_nav_list.
        super.initViews();
        ((NavigationBar) getView().findViewById(R.id.nb_list)).setTitle("通话记录");
    }

    @Override
    protected BaseRecyclerAdapter<CallRecord> createAdapter() {
        return new RecordAdapter();
    }

    @Override
    protected void doRefresh() {
        loadPage(getObservable(), true);
    }

    @Override
    protected void doLoadMore() {
        loadPage(getObservable(), false);
    }

    @Override
    protected void addHeadView() {

    }

    @Override
    public void onItemClick(int position, CallRecord data, View view) {
        super.onItemClick(position, data, view);
        // A record without user_info is ignored on tap, since there is no user to open.
        if (data.getUser_info() != null) {
            UserDetailActivity.start(getActivity(), data.getUser_info());
        }
    }

    private Observable<List<CallRecord>> getObservable() {
        // Page parameters come from mPage at the moment this is called. The bindUntilEvent step
        // ties the request to DESTROY_VIEW, so RxLifecycle ends it once the view is torn down and
        // no result reaches a list that no longer exists.
        return Api.sDefaultService.getCallRecordList(HttpParams.getBasicPageParams(mPage))
                .compose(Transformer.<List<CallRecord>>serverTransformer())
                .compose(Transformer.<List<CallRecord>>switchSchedulers())
                .compose(this.<List<CallRecord>>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    private static class RecordAdapter extends BaseRecyclerAdapter<CallRecord> {

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
            final RecordHolder holder = new RecordHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the click happens rather than
                    // captured at creation, so it matches the row's current place after the list
                    // has changed.
                    int position = holder.getIAdapterPosition();
                    if (mOnItemClickListener != null) {
                        // The listener is checked on each click, so rows inflated before a
                        // listener was set still forward taps once one exists.
                        mOnItemClickListener.onItemClick(position, data.get(position), v);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(IViewHolder holder, int position) {
            CallRecord record = data.get(position);
            RecordHolder recordHolder = (RecordHolder) holder;
            if (record.getUser_info() != null) {
                GlideImageLoader.loadImage(record.getUser_info().getPortrait(), R.drawable.default_head, recordHolder.civAvatar);
                recordHolder.tvTitle.setText(record.getUser_info().getNick());
            }
            // room_type 1 means a video call; every other value, including 0 or an unknown code,
            // is shown as a voice call.
            String type = record.getRoom_type() == 1 ? "视频通话" : "语音通话";
            // A positive duration is taken as seconds and formatted by DateUtils.getTimeofChat;
            // zero or a negative value means the call never connected.
            if (record.getDuration() > 0) {
                recordHolder.tvDesc.setText(type + " " + DateUtils.getTimeofChat(record.getDuration(), 0, TimeUnit.SECONDS));
            } else {
                recordHolder.tvDesc.setText(type + " 未接通");
            }
            // The start time goes through DateUtils.getLastLoginTime, the same helper used for
            // login times.
            recordHolder.tvTime.setText(DateUtils.getLastLoginTime(record.getStart_time()));
        }
    }

    /**
     * Holds the four views of item_record, looked up once per inflated row so that binding does no
     * view lookups.
     */
    static class RecordHolder extends IViewHolder {
        CircleImageView civAvatar;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvTime;

        RecordHolder(View itemView) {
            super(itemView);
            civAvatar = (CircleImageView) itemView.findViewById(R.id.civ_record_avatar);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_record_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_record_desc);
            tvTime = (TextView) itemView.findViewById(R.id.tv_record_time);
        }
    }
}
