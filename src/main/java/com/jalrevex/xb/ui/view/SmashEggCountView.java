package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevex.xb.R;

/**
 * 砸蛋次数选项：上面"砸N次"，下面这几次一共要花的钻石；选中时换背景
 */
public class SmashEggCountView extends LinearLayout {

    private TextView tvCount;
    private TextView tvPrice;
    private int count;

    public SmashEggCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_smash_egg_count, this);
        setOrientation(VERTICAL);
        tvCount = findViewById(R.id.tv_smash_count);
        tvPrice = findViewById(R.id.tv_smash_price);
        setChecked(false);
    }

    public void setCount(int count) {
        this.count = count;
        tvCount.setText("砸" + count + "次");
    }

    public int getCount() {
        return count;
    }

    /**
     * price 为砸一次的钻石数
     */
    public void setPrice(int price) {
        tvPrice.setText(price * count + "钻");
    }

    public void setChecked(boolean checked) {
        setBackgroundResource(checked ? R.drawable.bg_smash_count_checked : R.drawable.bg_smash_count_normal);
    }
}
