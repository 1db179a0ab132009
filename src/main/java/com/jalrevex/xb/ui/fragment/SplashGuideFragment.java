/*
 * Shows a swipeable set of full-screen guide images and moves on when the start button on the last
 * page is tapped. The pager adapter makes one ImageView for each entry of GUIDE_IMAGES. The page
 * listener and initViews together keep the start button visible only on the last page. finishGuide
 * writes the guide version to SplashActivity's preferences, picks the next screen from the user's
 * signup state, starts it and closes this activity.
 */
package com.jalrevex.xb.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.fragment.BaseFragment;
import com.jalrevex.xb.R;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.activity.GuideActivity;
import com.jalrevex.xb.ui.activity.MainActivity;
import com.jalrevex.xb.ui.activity.RegisterActivity;
import com.jalrevex.xb.ui.activity.SplashActivity;

/**
 * 启动引导页：翻完引导图后记下引导版本，再跳到启动页本该去的页面
 */
public class SplashGuideFragment extends BaseFragment {

    /**
     * Page order and count come from this array, and its last index decides where the start button
     * appears: with three images, that is page 2.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    private ViewPager vpGuide;
    private TextView tvGuideStart;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_splash_guide;
    }

    @Override
    protected void findViews(View view) {
        vpGuide = (ViewPager) view.findViewById(R.id.vp_guide);
        tvGuideStart = (TextView) view.findViewById(R.id.tv_guide_start);
    }

    @Override
    protected void setListenter() {
        tvGuideStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示“立即体验”
                tvGuideStart.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initViews() {
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDE_IMAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(GUIDE_IMAGES[position]);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view the pager hands back keeps the container from collecting pages
                // as the user swipes.
                container.removeView((View) object);
            }
        });
        // ViewPager does not report the first page through onPageSelected, so the starting state
        // is set here. With a single image the button shows at once; otherwise it waits for the
        // last page.
        tvGuideStart.setVisibility(GUIDE_IMAGES.length == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void getData() {

    }

    /**
     * 记录已看过的引导版本，按启动页的规则跳转：已注册去首页，未填资料去注册，否则去登录引导
     */
    private void finishGuide() {
        // The version is stored before navigating, so the guide is marked as seen whichever screen
        // comes next.
        getActivity().getSharedPreferences(SplashActivity.PREFERENCES_GUIDE, Context.MODE_PRIVATE)
                .edit().putString(SplashActivity.KEY_GUIDE, SplashActivity.VERSION_GUIDE).apply();

        Class<? extends BaseActivity> targetActivity;
        // hasSignup is checked first, so a user who passes both checks goes to MainActivity.
        if (UserManager.ins().hasSignup()) {
            targetActivity = MainActivity.class;
        } else if (UserManager.ins().hasSignupWithoutInputUserInfo()) {
            targetActivity = RegisterActivity.class;
        } else {
            targetActivity = GuideActivity.class;
        }
        startActivity(new Intent(getActivity(), targetActivity));
        // Finishing after startActivity removes the guide from the back stack, so pressing Back on
        // the next screen does not return here.
        getActivity().finish();
    }
}
