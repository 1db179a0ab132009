/*
 * Lists every gift in a GiftRankResponse, which the caller passes as a Serializable extra, using
 * GiftDetailAdapter on lv_gift. The response is read from the intent in onCreate and used only
 * when updateUI builds the list.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.biaoqing.lib.activity.BaseActivity;
import com.jalrevex.entity.response.GiftRankResponse;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.adapter.GiftDetailAdapter;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

/**
 * 用户收到的全部礼物（主页只显示前三个）
 */
public class GiftActivity extends BaseActivity {

    public static final String KEY_GIFT_RANK = "gift_rank";

    private GiftRankResponse giftRankResponse;

    public static void start(Activity activity, GiftRankResponse response) {
        Intent intent = new Intent(activity, GiftActivity.class);
        intent.putExtra(KEY_GIFT_RANK, response);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra gives null, which updateUI treats as having no gifts.
        giftRankResponse = (GiftRankResponse) getIntent().getSerializableExtra(KEY_GIFT_RANK);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_gift);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        ListView lvGift = (ListView) findViewById(R.id.lv_gift);
        // The empty view is set before any adapter. When the response or its rank list is null, no
        // adapter is set and tv_empty is shown in place of the list.
        lvGift.setEmptyView(findViewById(R.id.tv_empty));
        if (giftRankResponse != null && giftRankResponse.rank != null) {
            lvGift.setAdapter(new GiftDetailAdapter(this, giftRankResponse.rank));
        }
    }

    @Override
    protected void onViewClick(View v) {

    }
}
