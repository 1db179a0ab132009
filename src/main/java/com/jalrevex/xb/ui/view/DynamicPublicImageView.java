/*
 * Keeps an ordered list of picked image paths and rebuilds every child view from that list
 * whenever it changes, instead of editing tiles in place. Each path becomes a tile whose delete
 * button removes the path and rebuilds. While fewer than MAX_COUNT paths are held, a final add
 * tile is appended. That tile only notifies the listener, so the caller must pass the chosen image
 * back through addImage. Measuring splits the width into three equal square cells, and layout
 * places the children row by row at that cell size.
 */
package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.xb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态时选的图片：三列方格，每张图右上角可删除，不满 MAX_COUNT 张时最后一格是"添加"
 */
public class DynamicPublicImageView extends ViewGroup {

    public static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final List<String> images = new ArrayList<>();
    private final int spacing;
    private OnAddImageListener onAddImageListener;

    public DynamicPublicImageView(Context context) {
        this(context, null);
    }

    public DynamicPublicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is 6dp in pixels, so a density of 3 gives 18px between cells.
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
        // Builds the add tile at once, so an empty view still offers adding.
        refresh();
    }

    public void setOnAddImageListener(OnAddImageListener listener) {
        this.onAddImageListener = listener;
    }

    /**
     * 加一张本地图片，已满时忽略
     */
    public void addImage(String path) {
        if (images.size() < MAX_COUNT) {
            images.add(path);
            refresh();
        }
    }

    public List<String> getImages() {
        // Returns a copy, so callers cannot change the list without a rebuild.
        return new ArrayList<>(images);
    }

    public int getImageCount() {
        return images.size();
    }

    public void clearImages() {
        images.clear();
        refresh();
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final String path = images.get(i);
            View item = inflate(getContext(), R.layout.item_dynamic_public_image, null);
            GlideImageLoader.loadImage(path, 0, (ImageView) item.findViewById(R.id.iv_image));
            item.findViewById(R.id.iv_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove drops the first equal string, so if the same path was added twice,
                    // either delete button removes the first copy.
                    images.remove(path);
                    refresh();
                }
            });
            addView(item);
        }
        // With nine images no add tile is added, so there are at most nine children and at most
        // three rows.
        if (images.size() < MAX_COUNT) {
            View add = inflate(getContext(), R.layout.item_dynamic_public_image, null);
            ((ImageView) add.findViewById(R.id.iv_image)).setImageResource(R.drawable.ic_add_image);
            add.findViewById(R.id.iv_delete).setVisibility(GONE);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddImageListener != null) {
                        onAddImageListener.onAddImage();
                    }
                }
            });
            addView(add);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 1080 with no padding and 18px spacing gives (1080 - 36) / 3 =
        // 348 per square; any remainder of the division is left at the right.
        int size = (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
        int childSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Rounds up: four tiles give (4 + 2) / 3 = 2 rows, so the height is 2 * 348 + 18 = 714
        // plus padding.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows * size + Math.max(0, rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Reads the size set in onMeasure, so layout needs a measure pass with the same
            // spacing first.
            int size = child.getMeasuredWidth();
            // i % 3 picks the column and i / 3 the row, so tile 4 lands in column 1 of row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (size + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + spacing);
            child.layout(left, top, left + size, top + size);
        }
    }

    public interface OnAddImageListener {
        void onAddImage();
    }
}
