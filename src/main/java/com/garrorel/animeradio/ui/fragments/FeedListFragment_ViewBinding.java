/*
 * Connects a FeedListFragment to its layout. The constructor looks up the list and progress views
 * in the given root view, stores them in the fragment's fields, and forwards list item clicks to
 * onFeedClick. unbind undoes this by clearing the fields and the click listener, and it throws
 * IllegalStateException if called a second time.
 */
package com.garrorel.animeradio.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class FeedListFragment_ViewBinding implements Unbinder {
  private FeedListFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own field is cleared.
   */
  private View listView;

  @UiThread
  public FeedListFragment_ViewBinding(final FeedListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onFeedClick'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View clicked, int position, long id) {
        target.onFeedClick(parent, clicked, position, id);
      }
    });
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progress = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
