/*
 * Puts the view with id webview from the given root into FeedViewFragment's webview field, and
 * nulls it again in unbind. The binding keeps its target until unbind. A second unbind throws,
 * because the first clears target.
 */
package com.garrorel.animeradio.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

/**
 * Fills webview from the layout. Construction fails if the view with id webview is missing.
 */
public class FeedViewFragment_ViewBinding implements Unbinder {
  private FeedViewFragment target;

  @UiThread
  public FeedViewFragment_ViewBinding(FeedViewFragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
