/*
 * Adapts a caller-owned list of TCChatEntity to a ListView. Each message is one TextView row: the
 * sender name and a colon in light blue, followed by the content. Every notifyDataSetChanged also
 * jumps the list to the last row.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.xb.R;

import java.util.ArrayList;

/**
 * 房间聊天列表的适配器：每行"昵称：内容"，数据变化后列表滚到最新一条
 */
public class MultiLiveChatterListAdapter extends BaseAdapter {

    private final Context context;
    private final ListView listView;
    /**
     * The same list the caller passed in, not a copy; the caller adds messages and then calls
     * notifyDataSetChanged.
     */
    private final ArrayList<TCChatEntity> entities;

    public MultiLiveChatterListAdapter(Context context, ListView listView, ArrayList<TCChatEntity> entities) {
        this.context = context;
        this.listView = listView;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row; the cast expects the row layout's root to be a TextView.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_notice_pannel, parent, false);
        }
        TCChatEntity entity = entities.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder(entity.getSenderName()).append("：");
        // The span is set before the content is appended, so it covers only the name and colon;
        // EXCLUSIVE_EXCLUSIVE keeps the later text uncolored.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#8FD3FF")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(entity.getContent());
        textView.setText(text);
        return textView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Scrolls to the newest message after each refresh.
        listView.setSelection(getCount() - 1);
    }
}
