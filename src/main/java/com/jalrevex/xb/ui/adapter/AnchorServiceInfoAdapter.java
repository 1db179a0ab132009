/*
 * Shows an anchor's services, each with its name and its price in diamonds per minute, and lets
 * the anchor change a price. Tapping "修改" on a row opens a dialog with a number field filled with
 * the current price. On confirm, the row position and the new whole-number price go to
 * OnAnchorServiceInfoListener. The adapter never changes its own data: the page handles the new
 * price and can reach the rendered list through getListData.
 */
package com.jalrevex.xb.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biaoqing.lib.base.BaseListAdapter;
import com.jalrevex.entity.ServiceInfoData;
import com.jalrevex.xb.R;

import java.util.List;

/**
 * 主播的服务价格列表，“修改”弹出输入框，确认后把新价格交给页面提交
 */
public class AnchorServiceInfoAdapter extends BaseListAdapter<ServiceInfoData> {

    /**
     * May be null; confirming the dialog then reports nothing.
     */
    private OnAnchorServiceInfoListener mListener;

    public AnchorServiceInfoAdapter(Activity activity, List<ServiceInfoData> list, OnAnchorServiceInfoListener listener) {
        super(activity, list);
        mListener = listener;
    }

    /**
     * Returns the listData field itself, not a copy, so the page can update an item and then
     * notify this adapter.
     */
    public List<ServiceInfoData> getListData() {
        return listData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every call below rebinds the text and the click listener instead
        // of relying on the view's earlier state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anchor_service_info, parent, false);
        }
        final ServiceInfoData serviceInfo = listData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_service_name)).setText(serviceInfo.getName());
        ((TextView) convertView.findViewById(R.id.tv_service_price)).setText(serviceInfo.getPrice() + "钻/分钟");
        // A new listener is set on each bind, so the position and item it captures always match
        // the row now shown.
        convertView.findViewById(R.id.tv_service_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceDialog(position, serviceInfo);
            }
        });
        return convertView;
    }

    private void showPriceDialog(final int position, ServiceInfoData serviceInfo) {
        // The input field is created in code and passed to the dialog with setView, so no layout
        // resource is needed.
        final EditText etPrice = new EditText(context);
        // A plain number class accepts digits only, with no sign or decimal point, so the text
        // reaching parseInt is a bare digit string.
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPrice.setText(String.valueOf(serviceInfo.getPrice()));
        // Puts the cursor after the prefilled price so typing adds to the end of the value.
        etPrice.setSelection(etPrice.getText().length());
        new AlertDialog.Builder(context)
                .setTitle("修改" + serviceInfo.getName() + "价格（钻/分钟）")
                .setView(etPrice)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first, so "  30 " is reported as 30. Blank input, or
                        // a missing listener, closes the dialog without a callback.
                        String text = etPrice.getText().toString().trim();
                        if (!TextUtils.isEmpty(text) && mListener != null) {
                            mListener.onModifyPrice(position, Integer.parseInt(text));
                        }
                    }
                })
                .show();
    }

    public interface OnAnchorServiceInfoListener {
        void onModifyPrice(int position, int price);
    }
}
