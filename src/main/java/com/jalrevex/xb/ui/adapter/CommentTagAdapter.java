/*
 * Adapts comment tags for a list-style view on BaseListAdapter, reading context and listData from
 * the base class. getView reuses the holder stored in a recycled row's tag and shows the tag text
 * with its count. It also cycles the row background through three drawables by position.
 */
package com.jalrevex.xb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.biaoqing.lib.base.BaseListAdapter;
import com.jalrevex.entity.CommentTag;
import com.jalrevex.xb.R;

import java.util.List;

public class CommentTagAdapter extends BaseListAdapter<CommentTag> {

    /**
     * Indexed by position % 3, so positions 0, 1 and 2 get the three drawables in order, and
     * position 3 starts over with the first.
     */
    private int[] backgroundDrawables = {R.drawable.bg_comment_blue, R.drawable.bg_comment_tag_yellow, R.drawable.bg_comment_red};

    public CommentTagAdapter(Context context, List<CommentTag> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent and false, so the row is not attached here. The new
            // holder is stored in the view's tag so later calls can reuse it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_tag, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentTag tag = listData.get(position);
        int backgroundRes = backgroundDrawables[position % 3];
        // For a count of 4, the text is the tag, then a space, then x4.
        holder.tvCommentTag.setText(tag.getTag() + " x" + tag.getCount());
        holder.tvCommentTag.setBackgroundResource(backgroundRes);

        return convertView;
    }


    static class ViewHolder {

        TextView tvCommentTag;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

    }
}
