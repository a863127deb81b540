/*
 * Shows the entries of one RSS feed in a list and opens an entry's details on click. getInstance
 * stores the feed's URL and name in the arguments. initFragment binds the adapter to feedList and,
 * when that list is empty, calls getFeed to download and parse the feed on a new thread. Results
 * and errors are posted through the handler, which refills the list or shows an error toast. The
 * list is saved to and restored from the state bundle as parcelables.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.garrorel.animeradio.adapters.NewsAdapter;
import com.garrorel.animeradio.data.FeedItem;
import com.garrorel.animeradio.data.RssItem;
import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.classicalradio.R;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FeedListFragment extends BaseFragment {
	private static final String STATE_FEED_LINK = "outstate:feedLink";
	private static final String STATE_TITLE = "outstate:title";
	private static final String STATE_FEED_LIST = "outstate:feedList";
	
	@BindView(R.id.listView) ListView listView;
    @BindView(R.id.progress) View progress;
    
    Handler handler = new Handler();
    /**
     * The adapter holds this same list object, so postUpdate refills it in place rather than
     * replacing it.
     */
    ArrayList<RssItem> feedList = new ArrayList<>();
    NewsAdapter newsAdapter;
    
	public static Fragment getInstance(FeedItem feedItem) {
		FeedListFragment f = new FeedListFragment();
		Bundle b = new Bundle();
		b.putString(STATE_FEED_LINK, feedItem.rssUrl);
		b.putString(STATE_TITLE, feedItem.name);
		f.setArguments(b);
		return f;
	}
	
	@Override
	protected int getLayoutResource() {
		return com.garrorel.animeradio.base.R.layout.fragment_rss_feed;
	}

	@Override
	protected void initFragment(Bundle savedInstanceState) {
		hideTabs();
		setTitle(getArguments().getString(STATE_TITLE));
		newsAdapter = new NewsAdapter(getActivity(), feedList);
		listView.setAdapter(newsAdapter);
		// Skips the download when feedList already has entries, so a list that restoreState put in
		// place before this runs is shown as it is.
		if (feedList.isEmpty()) {
			getFeed(getArguments().getString(STATE_FEED_LINK), "UTF-8");
		}
	}

	@Override
	protected void releaseFragment() {
	}

	@Override
	protected void saveState(Bundle outState) {
		outState.putParcelableArrayList(STATE_FEED_LIST, feedList);
	}

	@Override
	protected void restoreState(Bundle savedState) {
		feedList = savedState.getParcelableArrayList(STATE_FEED_LIST);
	}

    private void postError() {
    	handler.post(new Runnable() {
            public void run() {
            	// Results that arrive after the fragment is detached or hidden are dropped, so no
            	// view or context is used then.
            	if (isAdded() && isVisible()) {
            		progress.setVisibility(View.GONE);
                	Toast.makeText(getActivity(), com.garrorel.animeradio.base.R.string.get_feed_error, Toast.LENGTH_SHORT).show();
            	}
            }
        });
    }
    
    private void postUpdate(final List<SyndEntry> data) {
        handler.post(new Runnable() {
            public void run() {
            	if (isAdded() && isVisible()) {
	        		// Runs on the handler's thread rather than the download thread, so the
	        		// adapter's list is changed only there.
	        		feedList.clear();
	        		for (SyndEntry syndItem : data) {
	            		feedList.add(new RssItem(syndItem));
	            	}
	        		newsAdapter.notifyDataSetInvalidated();
	        		progress.setVisibility(View.GONE);
            	}
            }
        });
    }
    
    @OnItemClick(R.id.listView)
    public void onFeedClick(AdapterView<?> adapterView, View view, int pos, long id) {
		showFeedDetails(newsAdapter.getItem(pos));
    }

    private void showFeedDetails(RssItem item) {
    	showFragment(FeedViewFragment.getInstance(item), true);
    }
    
    protected void getFeed(final String urlStr, final String encoding) {
    	progress.setVisibility(View.VISIBLE);

    	new Thread(new Runnable() {
			@Override
			public void run() {
		    	try {
		    		URL url = new URL(urlStr);
		    		
		    		// SyndFeedInput builds the feed from XmlReader, which works out the character
		    		// encoding. Try-with-resources closes the reader even if parsing fails, and
		    		// any failure ends in postError.
		    		try (XmlReader reader = new XmlReader(url)) {
		    			SyndFeed feed = new SyndFeedInput().build(reader);
		    			postUpdate(feed.getEntries());
		    		}
		    	} catch (Exception e) {
					e.printStackTrace();
					postError();
				}
			}
		}).start();
    }

}
