/*
 * Binds the rank screen's pager, back button, tab layout and top bar onto the activity's fields,
 * and sends taps on the back button to the activity's onClick with the tapped view. All lookups
 * happen in the constructor; unbind clears the fields and detaches the listener, and the target
 * can be bound only once.
 */
package com.jalrevex.xb.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.jalrevex.xb.R;

public class RankActivity_ViewBinding implements Unbinder {
    private RankActivity target;

    private View ivRankBackView;

    /**
     * Searches the window's decor view, so the activity's layout must be set before this
     * constructor runs.
     */
    public RankActivity_ViewBinding(RankActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RankActivity_ViewBinding(final RankActivity target, View source) {
        this.target = target;

        target.vpRank = Utils.findRequiredViewAsType(source, R.id.vpRank, "field 'vpRank'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ivRankBack, "field 'ivRankBack' and method 'onClick'");
        target.ivRankBack = Utils.castView(view, R.id.ivRankBack, "field 'ivRankBack'", ImageView.class);
        // Kept so unbind can detach the listener after the activity's own field has been nulled.
        ivRankBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on so onClick can check its id against the back
                // button's.
                target.onClick(p0);
            }
        });
        target.tabRank = Utils.findRequiredViewAsType(source, R.id.tabRank, "field 'tabRank'", SlidingScaleTabLayout.class);
        // Each required lookup throws, naming the field, if the id is missing from the layout or
        // the view has a different type.
        target.rlTopBar = Utils.findRequiredViewAsType(source, R.id.rlTopBar, "field 'rlTopBar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        RankActivity target = this.target;
        // Unbinding twice is rejected, because the first call cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.vpRank = null;
        target.ivRankBack = null;
        target.tabRank = null;
        target.rlTopBar = null;

        ivRankBackView.setOnClickListener(null);
        ivRankBackView = null;
    }
}
