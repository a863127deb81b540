/*
 * Connects a station row holder to its views: on construction each annotated field gets its
 * required view and the favourite button gets a click listener that calls back into the holder.
 * Unbind reverses this, nulling each field and detaching the listener, and may run only once.
 */
package com.garrorel.animeradio.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StationsAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View btnToggleFavoriteView;

  @UiThread
  public StationsAdapter$ViewHolder_ViewBinding(final StationsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type, naming the field in
    // the message.
    target.ivListImage = Utils.findRequiredViewAsType(source, R.id.ivListImage, "field 'ivListImage'", ImageView.class);
    target.ivLabel = Utils.findRequiredViewAsType(source, R.id.ivLabel, "field 'ivLabel'", ImageView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.ivFavorite, "field 'ivFavorite'", ImageView.class);
    target.tvStationTitle = Utils.findRequiredViewAsType(source, R.id.tvListStationTitle, "field 'tvStationTitle'", TextView.class);
    target.tvListStationUrl = Utils.findRequiredViewAsType(source, R.id.tvListStationUrl, "field 'tvListStationUrl'", TextView.class);
    target.tvBitrate = Utils.findRequiredViewAsType(source, R.id.tvBitrate, "field 'tvBitrate'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btnToggleFavorite, "method 'btnToggleFavoriteClick'");
    btnToggleFavoriteView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to the holder's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnToggleFavoriteClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StationsAdapter.ViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivListImage = null;
    target.ivLabel = null;
    target.ivFavorite = null;
    target.tvStationTitle = null;
    target.tvListStationUrl = null;
    target.tvBitrate = null;

    // Detaching the listener drops the anonymous class's reference to the holder.
    btnToggleFavoriteView.setOnClickListener(null);
    btnToggleFavoriteView = null;
  }
}
