/*
 * Wires AccountSettingsActivity's views by finding tvLogoffDetail and the logoff row in the given
 * view tree. Clicks on the row go to the activity's onClick through a debouncing listener. The
 * one-argument constructor uses the window's decor view as the tree, and unbind releases the field
 * and the listener.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class AccountSettingsActivity_ViewBinding implements Unbinder {
    private AccountSettingsActivity target;

    private View llLogoffView;

    public AccountSettingsActivity_ViewBinding(AccountSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AccountSettingsActivity_ViewBinding(final AccountSettingsActivity target, View source) {
        this.target = target;

        View view;
        target.tvLogoffDetail = Utils.findRequiredViewAsType(source, R.id.tv_logoff_detail, "field 'tvLogoffDetail'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_logoff, "method 'onClick'");
        // The row is kept only so that unbind can detach its click listener.
        llLogoffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AccountSettingsActivity target = this.target;
        // Bindings can be released once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLogoffDetail = null;

        llLogoffView.setOnClickListener(null);
        llLogoffView = null;
    }
}
