/*
 * Connects a NewsListFragment to its layout. The constructor finds the list view in the given
 * root, stores it in the fragment and forwards item clicks to onFeedClick, and unbind clears the
 * field and the listener. A second unbind throws IllegalStateException because the target is
 * already null.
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

public class NewsListFragment_ViewBinding implements Unbinder {
  private NewsListFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field is set to null.
   */
  private View listView;

  @UiThread
  public NewsListFragment_ViewBinding(final NewsListFragment target, View source) {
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
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
