/*
 * Connects the fragment's list view for ButterKnife: the constructor looks up listView in the
 * given view and stores it in lvChannels, and unbind clears that field.
 */
package com.garrorel.animeradio.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StationsFragment_ViewBinding implements Unbinder {
  private StationsFragment target;

  @UiThread
  public StationsFragment_ViewBinding(StationsFragment target, View source) {
    this.target = target;

    target.lvChannels = Utils.findRequiredViewAsType(source, R.id.listView, "field 'lvChannels'", StickyListHeadersListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationsFragment target = this.target;
    // A second unbind throws, since the target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvChannels = null;
  }
}
