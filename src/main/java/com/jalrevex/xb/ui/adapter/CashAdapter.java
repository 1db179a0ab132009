/*
 * Lists cash amount options from CashConfig in a RecyclerView built on BaseRecyclerAdapter and
 * marks one of them as selected. Row clicks go to the base class's item click listener along with
 * the clicked CashConfig. The selection changes only through setSelectPosition, which redraws all
 * rows.
 */
package com.jalrevex.xb.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.jalrevex.entity.CashConfig;
import com.jalrevex.xb.R;

public class CashAdapter extends BaseRecyclerAdapter<CashConfig> {

    /**
     * -1 means no row is selected, because no bound position equals it.
     */
    private int selectPosition = -1;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash, parent, false);
        IViewHolder viewHolder = new CashViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the click happens and is then used to
                // pick the entity from data.
                int position = viewHolder.getAdapterPosition();
                CashConfig cashEntity = data.get(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, cashEntity, v);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, final int position) {
        CashConfig cashEntity = data.get(position);
        CashViewHolder cashHolder = (CashViewHolder) holder;

        // getMoney is divided by 100 before display; for an integer amount of 1050, the row shows
        // 10.
        cashHolder.tvCash.setText(String.valueOf(cashEntity.getMoney() / 100));
        // Both branches set the background and the text color, so a recycled row never keeps the
        // selected look.
        if (position == selectPosition) {
            cashHolder.tvCash.setBackgroundResource(R.drawable.bg_item_cash_select);
            cashHolder.tvCash.setTextColor(ContextCompat.getColor(cashHolder.tvCash.getContext(), R.color.color1));
        } else {
            cashHolder.tvCash.setBackgroundResource(R.drawable.bg_item_cash_normal);
            cashHolder.tvCash.setTextColor(ContextCompat.getColor(cashHolder.tvCash.getContext(), R.color.alipay));
        }

    }

    static class CashViewHolder extends IViewHolder {

        TextView tvCash;

        CashViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
