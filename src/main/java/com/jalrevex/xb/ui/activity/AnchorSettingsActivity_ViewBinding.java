/*
 * Wires AnchorSettingsActivity's views by finding the service list, the host row and the two
 * income labels in the given view tree. Clicks on the host row go to the activity's onClick
 * through a debouncing listener. The one-argument constructor searches the window's decor view,
 * and unbind nulls every assigned field and detaches the listener. A second unbind throws.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.ListViewForScrollView;

public class AnchorSettingsActivity_ViewBinding implements Unbinder {
    private AnchorSettingsActivity target;

    private View llHostView;

    public AnchorSettingsActivity_ViewBinding(AnchorSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AnchorSettingsActivity_ViewBinding(final AnchorSettingsActivity target, View source) {
        this.target = target;

        View view;
        target.lvAnchorServiceList = Utils.findRequiredViewAsType(source, R.id.lv_anchor_service_list, "field 'lvAnchorServiceList'", ListViewForScrollView.class);
        // The host row is looked up once as a plain View for the listener and then cast to
        // LinearLayout for the field; castView throws if the view has another type.
        view = Utils.findRequiredView(source, R.id.ll_host, "field 'llHost' and method 'onClick'");
        target.llHost = Utils.castView(view, R.id.ll_host, "field 'llHost'", LinearLayout.class);
        // Kept so that unbind can remove the click listener after the field on the target is
        // cleared.
        llHostView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvWeekIncome = Utils.findRequiredViewAsType(source, R.id.tv_week_income, "field 'tvWeekIncome'", TextView.class);
        target.tvLastWeekIncome = Utils.findRequiredViewAsType(source, R.id.tv_last_week_income, "field 'tvLastWeekIncome'", TextView.class);
    }

    @Override
    public void unbind() {
        AnchorSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvAnchorServiceList = null;
        target.llHost = null;
        target.tvWeekIncome = null;
        target.tvLastWeekIncome = null;

        // The listener is removed from the row itself so that later clicks no longer reach the
        // released activity.
        llHostView.setOnClickListener(null);
        llHostView = null;
    }
}
