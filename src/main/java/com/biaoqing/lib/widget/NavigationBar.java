/*
 * Inflates a title bar into this RelativeLayout and wires its back arrow to close the hosting
 * Activity. The constructor looks up the title and right-hand TextViews once. It then reads the
 * title and navOptions XML attributes and routes them through setTitle and setNavOptions, so XML
 * and code follow one visibility rule. setRightViewListener only attaches a handler to the right
 * label.
 */
package com.biaoqing.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevex.xb.R;

/**
 * 标题栏：左侧返回箭头关闭所在界面，中间标题，右侧可选文字按钮。
 * 布局中可用 app:title 设标题，app:navOptions 设右侧文字。
 */
public class NavigationBar extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvRight;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_navigation_bar, this, true);
        tvTitle = (TextView) findViewById(R.id.lib_nav_title);
        tvRight = (TextView) findViewById(R.id.lib_nav_right);
        findViewById(R.id.lib_nav_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                // getContext may return a wrapper around the Activity, so base contexts are
                // unwrapped until an Activity turns up; if none is found, the click does nothing.
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c instanceof Activity) {
                    ((Activity) c).finish();
                }
            }
        });
        // When an attribute is not set, getString returns null, and setNavOptions then hides the
        // right label.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        setTitle(a.getString(R.styleable.NavigationBar_title));
        setNavOptions(a.getString(R.styleable.NavigationBar_navOptions));
        // Recycle only after both reads, because the TypedArray cannot be used once it is
        // recycled.
        a.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 右侧文字，为空时隐藏
     */
    public void setNavOptions(String text) {
        tvRight.setText(text);
        // Both null and "" give GONE, so the view also gives up its space; any non-empty text such
        // as "Save" makes it visible again.
        tvRight.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setRightViewListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }
}
