/*
 * Binds the views of the info-editing screen onto the activity's fields and routes taps on the
 * submit button to the activity's no-argument onClick. The constructor does all lookups at once,
 * and unbind undoes them, so a binding instance serves exactly one bind/unbind cycle.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.ClearEditText;

public class ModifyInfoActivity_ViewBinding implements Unbinder {
    private ModifyInfoActivity target;

    private View submitModifyView;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set when this runs.
     */
    public ModifyInfoActivity_ViewBinding(ModifyInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ModifyInfoActivity_ViewBinding(final ModifyInfoActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field if the id is absent from
        // the layout or the view has a different type, so layout and field types must stay in
        // step.
        target.nbModify = Utils.findRequiredViewAsType(source, R.id.nbModify, "field 'nbModify'", NavigationBar.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
        target.etContentSingle = Utils.findRequiredViewAsType(source, R.id.etContentSingle, "field 'etContentSingle'", ClearEditText.class);
        target.tvModifyTip = Utils.findRequiredViewAsType(source, R.id.tvModifyTip, "field 'tvModifyTip'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.submitModify, "field 'submitModify' and method 'onClick'");
        target.submitModify = Utils.castView(view, R.id.submitModify, "field 'submitModify'", Button.class);
        // Kept so unbind can detach the listener even after the activity's field has been cleared.
        submitModifyView = view;
        // The debouncing listener drops rapid repeated taps, so a double tap does not submit
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        ModifyInfoActivity target = this.target;
        // A second unbind is rejected rather than ignored, because target was cleared by the
        // first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.nbModify = null;
        target.etContent = null;
        target.etContentSingle = null;
        target.tvModifyTip = null;
        target.submitModify = null;

        submitModifyView.setOnClickListener(null);
        submitModifyView = null;
    }
}
