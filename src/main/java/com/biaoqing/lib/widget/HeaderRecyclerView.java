/*
 * RecyclerView that wraps the caller's adapter so the list always has a zero-height first row,
 * then a row holding a header LinearLayout, then the caller's items, and finally a row holding a
 * load-status text. Its parent must be a SwipeRefreshLayout, because setRefreshing and
 * isRefreshing cast the parent. A downward scroll or a scroll stop checks whether the last item is
 * in view and asks the load-more listener for the next page. The wrapper forwards the inner
 * adapter's change notifications shifted by two rows and reports full data changes to a listener.
 */
package com.biaoqing.lib.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevex.xb.R;

/**
 * 列表：放在 SwipeRefreshLayout 里下拉刷新，滑到底部加载下一页。
 * 列表内容前有两行（第 0 行为刷新位，高度为 0；第 1 行为头部容器），最后一行为加载状态，
 * 与 IViewHolder.getIAdapterPosition()（adapter 位置减 2）对应。
 */
public class HeaderRecyclerView extends RecyclerView {

    /**
     * Extreme negative values; inner adapters must not use these three view types, and all other
     * types pass through unchanged.
     */
    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    /**
     * Number of rows before the first inner item; inner position p is shown at position p + 2.
     */
    private static final int HEADER_COUNT = 2;

    /**
     * Single instances reused as the item views of their rows; callers fill headerContainer
     * through getHeaderContainer().
     */
    private final LinearLayout headerContainer;
    private final FrameLayout footerView;
    private final TextView tvLoadStatus;

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private Runnable onDataSetChangedListener;

    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        footerView = new FrameLayout(context);
        tvLoadStatus = new TextView(context);
        tvLoadStatus.setGravity(Gravity.CENTER);
        tvLoadStatus.setTextColor(ContextCompat.getColor(context, R.color.text_minor));
        // Converts 12 dp to pixels, e.g. 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tvLoadStatus.setPadding(0, padding, 0, padding);
        // Hidden at start, so the footer row has no height until a status is set.
        tvLoadStatus.setVisibility(GONE);
        footerView.addView(tvLoadStatus, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Default manager; callers may replace it, and the override below adapts grid managers.
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward movement triggers a check; upward scrolling and passes with dy 0
                // do not.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    /**
     * 设置列表内容的 adapter，外面包上刷新位、头部和加载状态行
     */
    public void setIAdapter(Adapter adapter) {
        // The real adapter becomes the wrapper, so getAdapter() returns the wrapper and its count
        // includes the three extra rows.
        setAdapter(new WrapperAdapter(adapter));
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The two top rows and the footer span every column, while inner items take
                    // one column each; e.g. with 3 columns, positions 0, 1 and the last position
                    // get span 3.
                    return isFixedRow(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        onRefreshListener = listener;
        // Forwarded only if the view is already inside a SwipeRefreshLayout; the listener is
        // stored either way for use by setRefreshing.
        if (getParent() instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) getParent()).setOnRefreshListener(listener);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * 列表内容整体变化（notifyDataSetChanged）时回调
     */
    public void setOnDataSetChangedListener(Runnable listener) {
        onDataSetChangedListener = listener;
    }

    /**
     * true：显示刷新动画并开始刷新；false：结束刷新动画
     */
    public void setRefreshing(boolean refreshing) {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getParent();
        // Returns when the state would not change, so setRefreshing(true) during a refresh does
        // not start a second one.
        if (refreshing == refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(refreshing);
        // SwipeRefreshLayout does not call its listener when refreshing is set from code, so the
        // listener is called here to start loading.
        if (refreshing && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public boolean isRefreshing() {
        return ((SwipeRefreshLayout) getParent()).isRefreshing();
    }

    /**
     * 底部加载状态文字，null 时隐藏
     */
    public void setLoadMoreStatus(String status) {
        tvLoadStatus.setText(status);
        // Any non-null status, even empty text, shows the footer; only null hides it.
        tvLoadStatus.setVisibility(status == null ? GONE : VISIBLE);
    }

    private boolean isFixedRow(int position) {
        // Uses the wrapper's count, so the fixed rows are positions 0 and 1 and the last position.
        return position < HEADER_COUNT || position == getAdapter().getItemCount() - 1;
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        // Returns when there is no listener, the manager is not linear, or the wrapper holds only
        // its three fixed rows, which means the inner list is empty.
        if (onLoadMoreListener == null || !(getLayoutManager() instanceof LinearLayoutManager)
                || adapter == null || adapter.getItemCount() <= HEADER_COUNT + 1) {
            return;
        }
        // 加载状态行隐藏时高度为 0，不算可见：最后一条内容露出即加载下一页
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Example: 10 inner items give 13 rows with the footer at 12, so loading starts once row
        // 11, the last inner item, is visible. The check repeats on later scrolls, so the listener
        // must ignore calls while a page is loading.
        if (last >= adapter.getItemCount() - 2) {
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class WrapperAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;
        /**
         * Maps inner notifications to wrapper positions by adding HEADER_COUNT.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change is repeated on the wrapper and then reported to the data-set
                // listener.
                notifyDataSetChanged();
                if (onDataSetChangedListener != null) {
                    onDataSetChangedListener.run();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + HEADER_COUNT, toPosition + HEADER_COUNT);
            }
        };

        WrapperAdapter(Adapter inner) {
            this.inner = inner;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The observer is registered only while the wrapper is attached, so a detached wrapper
            // stops receiving inner changes.
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // Example: 10 inner items give 13 rows: 0 is the refresh row, 1 the header, 2 to 11
            // the items and 12 the footer.
            return inner.getItemCount() + HEADER_COUNT + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position == 1) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Inner view types pass through, with the position shifted back by two.
            return inner.getItemViewType(position - HEADER_COUNT);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Holders for inner types come from the inner adapter; the wrapper creates only the
            // three fixed rows.
            if (viewType != TYPE_REFRESH && viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            View view;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (viewType == TYPE_REFRESH) {
                view = new View(parent.getContext());
                // The refresh row has zero height, so it takes no space.
                height = 0;
            } else if (viewType == TYPE_HEADER) {
                view = headerContainer;
            } else {
                view = footerView;
            }
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Anonymous subclass, because ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows have nothing to bind; their content changes directly through
            // headerContainer and tvLoadStatus.
            if (!isFixedRow(position)) {
                // Unchecked because inner is a raw Adapter; the holder was created by inner for
                // this position's view type.
                inner.onBindViewHolder(holder, position - HEADER_COUNT);
            }
        }
    }
}
