/*
 * Shows the feeds from the shared FeedList in a list, and a click opens a FeedListFragment for the
 * chosen feed. The adapter is given the singleton's list itself, so it shows whatever FeedList
 * loaded from the asset when it was first created.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.garrorel.animeradio.adapters.FeedAdapter;
import com.garrorel.animeradio.data.FeedItem;
import com.garrorel.animeradio.data.FeedList;
import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.classicalradio.R;

public class NewsListFragment extends BaseFragment {
	
	@BindView(R.id.listView) ListView listView;

	FeedList feedList;
    FeedAdapter feedAdapter;
    
	public static Fragment getInstance() {
		return new NewsListFragment();
	}
	
	@Override
	protected int getLayoutResource() {
		return com.garrorel.animeradio.base.R.layout.fragment_news;
	}

	@Override
	protected void initFragment(Bundle savedInstanceState) {
		showTabs();
		setTitle(com.garrorel.animeradio.base.R.string.app_name);

		// getInstance parses the asset only on its first call; later visits reuse the same list.
		feedList = FeedList.getInstance();
		feedAdapter = new FeedAdapter(getActivity(), feedList.feedList);
		listView.setAdapter(feedAdapter);
	}

	@Override
	protected void releaseFragment() {
	}

	@Override
	protected void saveState(Bundle outState) {
	}

	@Override
	protected void restoreState(Bundle savedState) {
	}

    @OnItemClick(R.id.listView)
    public void onFeedClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// The adapter's item at the clicked position is the FeedItem whose RSS URL and name the
		// next fragment receives.
		showFeed(feedAdapter.getItem(pos));
    }

    private void showFeed(FeedItem feedItem) {
    	showFragment(FeedListFragment.getInstance(feedItem), true);
    }
}
