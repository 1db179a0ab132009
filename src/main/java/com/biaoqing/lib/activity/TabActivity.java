/*
 * Bottom-tab activity. updateUI builds one radio button per TabInfo and checks the first one. Each
 * check change maps the checked id to an index, shows the fragment at that index and hides the
 * others. Fragments are added lazily on first show under the tag "tab" plus the index; after
 * recreation, the same tags pick up the fragments the system restored. getTabInfos() and
 * getFragments() must match index by index, and the tab list must not be empty.
 */
package com.biaoqing.lib.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.RadioGroup;

import com.biaoqing.lib.bean.TabInfo;
import com.biaoqing.lib.widget.PopupRadioButton;
import com.jalrevex.xb.R;

/**
 * 底部 tab 界面：getTabInfos() 的每一项生成一个 PopupRadioButton，选中第 i 个时显示 getFragments() 的第 i 个。
 */
public abstract class TabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** 底部 tab 按钮的容器，子 View 依次为各个 PopupRadioButton */
    protected RadioGroup mainMenu;

    private TabInfo[] tabInfos;
    private Fragment[] fragments;
    /**
     * Index of the fragment currently shown; it is -1 until the first tab is selected.
     */
    private int shown = -1;

    protected abstract Fragment[] getFragments();

    protected abstract TabInfo[] getTabInfos();

    @Override
    protected void setContentView() {
        setContentView(R.layout.lib_activity_tab);
    }

    @Override
    protected void findViews() {
        mainMenu = (RadioGroup) findViewById(R.id.lib_tab_menu);
    }

    @Override
    protected void setListener() {
        mainMenu.setOnCheckedChangeListener(this);
    }

    @Override
    protected void updateUI() {
        tabInfos = getTabInfos();
        fragments = getFragments();
        // 界面重建时沿用系统恢复的 fragment
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // Restored fragments replace the fresh ones, so showFragment sees them as added and
            // shows them instead of adding a second copy under the same tag.
            Fragment restored = fm.findFragmentByTag(tag(i));
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        // Buttons are added in TabInfo order, so their order in the bar matches the fragment
        // indexes.
        for (TabInfo info : tabInfos) {
            PopupRadioButton button = new PopupRadioButton(this);
            // The TabInfo id becomes the button id, and onCheckedChanged looks this id up in
            // tabInfos.
            button.setId(info.getId());
            button.setButtonDrawable(null);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, info.getIconRes(), 0, 0);
            button.setText(info.getText());
            button.setTextSize(11);
            // colorRes is loaded as a ColorStateList, so a selector resource can change the text
            // color of the checked button.
            button.setTextColor(ContextCompat.getColorStateList(this, info.getColorRes()));
            // Converts 5 dp to pixels, e.g. 15 px at density 3.
            int padding = (int) (5 * getResources().getDisplayMetrics().density);
            button.setPadding(0, padding, 0, padding);
            // A width of 0 with weight 1 gives every tab an equal share of the bar's width.
            mainMenu.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Checking the first button fires onCheckedChanged, which shows fragment 0.
        mainMenu.check(tabInfos[0].getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Linear search by id; an id that is not in tabInfos shows nothing.
        for (int i = 0; i < tabInfos.length; i++) {
            if (tabInfos[i].getId() == checkedId) {
                showFragment(i);
                return;
            }
        }
    }

    private void showFragment(int index) {
        // RadioGroup.check() 会对同一个按钮回调两次，已显示的不再重复添加
        if (index == shown) {
            return;
        }
        shown = index;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A single transaction shows or adds the chosen fragment and hides every other fragment
        // already added; fragments never shown stay unadded.
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.lib_tab_content, fragment, tag(i));
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Allows the commit even after state was saved; such a transaction can be lost if the
        // activity is later recreated.
        transaction.commitAllowingStateLoss();
    }

    private static String tag(int index) {
        return "tab" + index;
    }

    /**
     * 设置整个界面（内容和底部 tab）的内边距
     */
    public void setPadding(int left, int top, int right, int bottom) {
        findViewById(R.id.lib_tab_root).setPadding(left, top, right, bottom);
    }
}
