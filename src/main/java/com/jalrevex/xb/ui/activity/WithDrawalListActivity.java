/*
 * Paged list of past withdrawals. loadPage requests page mPage, appends the returned records to
 * the records list that RecordAdapter reads, and then advances mPage. An empty or null page clears
 * hasMore, so no further requests go out. The first page is requested from updateUI and later
 * pages from the scroll listener once the last row is visible. The loading flag stops a second
 * request from starting while one is in flight.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.response.WithdrawalListData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.util.NumberUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.xgr.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 提现记录，滑到底部加载下一页
 */
public class WithDrawalListActivity extends BaseActivity {

    private final List<WithdrawalListData.WithdrawalRecord> records = new ArrayList<>();
    /**
     * Formats each record's creation time down to the minute.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
    private RecordAdapter adapter;
    /**
     * Next page to request, 1-based. It only advances after a non-empty page arrives, so a failed
     * request retries the same page.
     */
    private int mPage = 1;
    /**
     * True while a request is in flight. It is cleared in both onError and onNext.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithDrawalListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_withdrawal_list);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {
        ListView lvWithdrawal = (ListView) findViewById(R.id.lv_withdrawal);
        // ListView shows tv_empty whenever the adapter has no rows.
        lvWithdrawal.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new RecordAdapter();
        lvWithdrawal.setAdapter(adapter);
        lvWithdrawal.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen, for example first 8 + visible 5 >= total
                // 13. onScroll runs many times while scrolling, so the guards in loadPage decide
                // whether a request is really sent. The totalItemCount > 0 check keeps an empty
                // list from triggering it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
    }

    @Override
    protected void updateUI() {
        loadPage();
    }

    private void loadPage() {
        // Drops calls while a request is running and after the server has returned an empty page.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        Api.sDefaultService.getWithdrawalList(HttpParams.getBasicPageParams(mPage))
                .compose(Transformer.<WithdrawalListData>serverTransformer())
                .compose(Transformer.<WithdrawalListData>switchSchedulers())
                .compose(this.<WithdrawalListData>bindToLifecycle())
                .subscribe(new RxSubscriber<WithdrawalListData>() {
                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        // Clears the flag without touching mPage, so the next scroll to the bottom
                        // retries the same page.
                        loading = false;
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(WithdrawalListData data) {
                        super.onNext(data);
                        loading = false;
                        // An empty or missing page is taken as the end of the list.
                        if (data == null || data.getData() == null || data.getData().isEmpty()) {
                            hasMore = false;
                            return;
                        }
                        records.addAll(data.getData());
                        // Advances only after the records are appended, which keeps mPage one past
                        // the last loaded page.
                        mPage++;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Maps a status code to its label: 0 is under review, 1 is paid out, and any other value is
     * shown as not approved.
     */
    private static String getStatusText(int status) {
        switch (status) {
            case 0:
                return "审核中";
            case 1:
                return "已到账";
            default:
                return "未通过";
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Reads the activity's records list directly, so the notifyDataSetChanged call after
     * records.addAll is what makes new rows appear.
     */
    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public WithdrawalListData.WithdrawalRecord getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the platform two-line item layout: text1 holds the amount and status, text2
                // the time.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // create_timestamp is treated as seconds and multiplied by 1000 for Date's
            // milliseconds.
            WithdrawalListData.WithdrawalRecord record = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText("提现" + NumberUtil.formatNumber(record.getMoney()) + "元  " + getStatusText(record.getStatus()));
            ((TextView) convertView.findViewById(android.R.id.text2))
                    .setText(dateFormat.format(new Date(record.getCreate_timestamp() * 1000)));
            return convertView;
        }
    }
}
