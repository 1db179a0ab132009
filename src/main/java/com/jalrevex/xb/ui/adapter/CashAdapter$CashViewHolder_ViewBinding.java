/*
 * Binds the single cash amount TextView of CashAdapter.CashViewHolder by id in the constructor and
 * nulls it on unbind, which throws if called a second time.
 */
package com.jalrevex.xb.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class CashAdapter$CashViewHolder_ViewBinding implements Unbinder {
  private CashAdapter.CashViewHolder target;

  public CashAdapter$CashViewHolder_ViewBinding(CashAdapter.CashViewHolder target, View source) {
    this.target = target;

    // The lookup fails at holder creation if the row has no tvCash view of class TextView.
    target.tvCash = Utils.findRequiredViewAsType(source, R.id.tvCash, "field 'tvCash'", TextView.class);
  }

  @Override
  public void unbind() {
    CashAdapter.CashViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCash = null;
  }
}
