package com.garrorel.animeradio.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

/**
 * Binds listView on the fragment and routes list item clicks to onFeedClick. unbind reverses both.
 */
public class NewsListFragment_ViewBinding implements Unbinder {
  private NewsListFragment target;

  private View view2131689664;

  @UiThread
  public NewsListFragment_ViewBinding(final NewsListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onFeedClick'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    // Kept so unbind can remove the click listener after the target field is cleared.
    view2131689664 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onFeedClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsListFragment target = this.target;
    // Bindings can be cleared only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) view2131689664).setOnItemClickListener(null);
    view2131689664 = null;
  }
}
