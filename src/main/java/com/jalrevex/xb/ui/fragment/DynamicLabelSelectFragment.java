/*
 * Shows the full topic list in a pull-to-refresh list so a topic can be picked while publishing a
 * post. The topic chosen so far, passed to the factory, is matched by id when each row binds,
 * which shows its marker. A row tap reaches onItemClick through the adapter's click listener and
 * is handed to the caller's listener. The whole list comes in one response, so load-more finishes
 * at once with no data.
 */
package com.jalrevex.xb.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.DynamicLabelData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

/**
 * 发布动态时选择话题，当前已选的话题有标记
 */
public class DynamicLabelSelectFragment extends PTRListFragment<DynamicLabelData> {

    /**
     * newInstance is the only place these two fields are set, and they are not saved in arguments.
     * A null selectedLabel marks no row, and a null listener means a tap does nothing beyond the
     * base handling.
     */
    private DynamicLabelData selectedLabel;
    private OnDynamicLabelSelectListener listener;

    public static DynamicLabelSelectFragment newInstance(DynamicLabelData selectedLabel, OnDynamicLabelSelectListener listener) {
        DynamicLabelSelectFragment fragment = new DynamicLabelSelectFragment();
        fragment.selectedLabel = selectedLabel;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nav_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((NavigationBar) getView().findViewById(R.id.nb_list)).setTitle("选择话题");
    }

    @Override
    protected BaseRecyclerAdapter<DynamicLabelData> createAdapter() {
        return new LabelAdapter();
    }

    @Override
    protected void doRefresh() {
        // Passes true, the same flag the other list pages pass on refresh and not on load-more.
        loadPage(Api.sDefaultService.getDynamicLabelList()
                .compose(Transformer.<List<DynamicLabelData>>serverTransformer())
                .compose(Transformer.<List<DynamicLabelData>>switchSchedulers())
                .compose(this.<List<DynamicLabelData>>bindUntilEvent(FragmentEvent.DESTROY_VIEW)), true);
    }

    @Override
    protected void doLoadMore() {
        // 话题一次全部返回
        onLoadMoreSuccess(null);
    }

    @Override
    protected void addHeadView() {

    }

    @Override
    public void onItemClick(int position, DynamicLabelData data, View view) {
        // super runs first, so the base list still handles the click before the caller is told.
        super.onItemClick(position, data, view);
        if (listener != null) {
            listener.onSelect(data);
        }
    }

    public interface OnDynamicLabelSelectListener {
        void onSelect(DynamicLabelData dynamicLabelData);
    }

    private class LabelAdapter extends BaseRecyclerAdapter<DynamicLabelData> {

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_label, parent, false);
            final LabelHolder holder = new LabelHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at
                    // creation, because the holder is reused for other rows.
                    int position = holder.getIAdapterPosition();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, data.get(position), v);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(IViewHolder holder, int position) {
            DynamicLabelData label = data.get(position);
            LabelHolder labelHolder = (LabelHolder) holder;
            // Setting resource 0 clears the image, so a reused row does not keep the previous
            // topic's icon.
            if (!TextUtils.isEmpty(label.getIcon())) {
                GlideImageLoader.loadImage(label.getIcon(), 0, labelHolder.ivIcon);
            } else {
                labelHolder.ivIcon.setImageResource(0);
            }
            // Example: a topic labelled Travel that has 12 posts shows as #Travel# and 12个帖子.
            labelHolder.tvName.setText("#" + label.getLabel() + "#");
            labelHolder.tvCount.setText(label.getDynamic_count() + "个帖子");
            // The match is by id rather than by object, so a freshly loaded copy of the chosen
            // topic is still marked.
            boolean selected = selectedLabel != null && selectedLabel.getId() == label.getId();
            labelHolder.tvSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds the four row views, which are looked up once for each inflated row.
     */
    private static class LabelHolder extends IViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvCount;
        TextView tvSelected;

        LabelHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_label_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_label_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_label_count);
            tvSelected = (TextView) itemView.findViewById(R.id.tv_label_selected);
        }
    }
}
