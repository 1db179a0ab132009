/*
 * Binds the room screen's background image and page pager onto the activity's fields. The
 * constructor looks both up at once, and unbind clears them once; this screen binds no click
 * handlers.
 */
package com.jalrevex.xb.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class MultiRoomActivity_ViewBinding implements Unbinder {
    private MultiRoomActivity target;

    public MultiRoomActivity_ViewBinding(MultiRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MultiRoomActivity_ViewBinding(MultiRoomActivity target, View source) {
        this.target = target;

        // The field named multiBg is looked up under the id ivBg; the field and id names differ,
        // so a rename must change this line.
        target.multiBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'multiBg'", ImageView.class);
        target.vpMultiRoomPager = Utils.findRequiredViewAsType(source, R.id.vpMultiRoomPager, "field 'vpMultiRoomPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MultiRoomActivity target = this.target;
        // A second unbind fails instead of being ignored, because the target was cleared by the
        // first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.multiBg = null;
        target.vpMultiRoomPager = null;
    }
}
