/*
 * Full-screen image viewer. start puts a list of image URLs and a starting index into the Intent.
 * updateUI reads them back, gives the pager pages that are ImageViews built on demand, and jumps
 * to the clamped start index. The page-change listener and the explicit call after setup both feed
 * showIndex, which keeps the counter text on the current page. Tapping an image finishes the
 * activity.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.xb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：动态里的图片左右滑动浏览，点击关闭
 */
public class WebImageViewActivity extends BaseActivity {

    public static final String KEY_IMAGES = "images";
    public static final String KEY_POSITION = "position";

    private ViewPager vpImages;
    private TextView tvIndex;
    private ArrayList<String> images;

    /**
     * @param position 先显示第几张
     */
    public static void start(Activity activity, List<String> images, int position) {
        Intent intent = new Intent(activity, WebImageViewActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra only accepts that type, while
        // the caller may pass any List.
        intent.putStringArrayListExtra(KEY_IMAGES, new ArrayList<>(images));
        intent.putExtra(KEY_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web_image_view);
    }

    @Override
    protected void findViews() {
        vpImages = (ViewPager) findViewById(R.id.vp_images);
        tvIndex = (TextView) findViewById(R.id.tv_index);
    }

    @Override
    protected void setListener() {
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    protected void updateUI() {
        // Missing or empty extras finish the activity at once. This also keeps images.size() - 1
        // from going negative in the clamp below and keeps showIndex away from a null list.
        images = getIntent().getStringArrayListExtra(KEY_IMAGES);
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        vpImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page's ImageView is created for its position and removed again in
                // destroyItem. The view itself is returned as the page key, which is why
                // isViewFromObject compares by identity.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(WebImageViewActivity.this);
                GlideImageLoader.loadImage(images.get(position), 0, imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Clamps the requested index into 0..size-1. With 3 images, position 7 gives min(7, 2) =
        // 2, and -1 gives max(0, -1) = 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(KEY_POSITION, 0), images.size() - 1));
        vpImages.setCurrentItem(position);
        // Set directly so the starting page's counter does not depend on the page-change listener
        // firing.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Shows a 1-based counter: position 0 of 5 images reads 1/5.
        tvIndex.setText((position + 1) + "/" + images.size());
    }

    /**
     * Finishes on any view without checking its id. The page ImageViews are the only views this
     * class gives the activity as their click listener.
     */
    @Override
    protected void onViewClick(View v) {
        // 点图片关闭
        finish();
    }
}
