/*
 * Wires the header holder's title field to its TextView when constructed, and clears that field
 * again on unbind.
 */
package com.garrorel.animeradio.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private StationsAdapter.HeaderViewHolder target;

  @UiThread
  public StationsAdapter$HeaderViewHolder_ViewBinding(StationsAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from the view tree or is not a TextView, with the field name in
    // the message.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationsAdapter.HeaderViewHolder target = this.target;
    // Unbinding works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
  }
}
