/*
 * Shows one RSS entry's HTML content in a WebView, with the entry's title as the screen title and
 * a menu item that opens the entry's link in a browser. getInstance puts the link, title and
 * content into the arguments. initFragment and onOptionsItemSelected read them from there, so
 * nothing needs to go into the state bundle.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.garrorel.animeradio.data.RssItem;
import com.garrorel.base.ui.fragments.BaseFragmentWithMenu;
import com.garrorel.classicalradio.R;
import com.garrorel.utils.IntentUtils;

public class FeedViewFragment extends BaseFragmentWithMenu {
	private static final String STATE_TITLE = "outstate:title";
	private static final String STATE_CONTENT = "outstate:content";
	private static final String STATE_FULL_LINK = "outstate:fullLink";
	
	@BindView(R.id.webview) WebView webview;
    
	public static Fragment getInstance(RssItem rssItem) {
		FeedViewFragment f = new FeedViewFragment();
		Bundle b = new Bundle();
		b.putString(STATE_FULL_LINK, rssItem.link);
		b.putString(STATE_TITLE, rssItem.title);
		b.putString(STATE_CONTENT, rssItem.content);
		f.setArguments(b);
		return f;
	}
	
	@Override
	protected int getLayoutResource() {
		return com.garrorel.animeradio.base.R.layout.fragment_rss_view;
	}

	@Override
	protected void initFragment(Bundle savedInstanceState) {
		hideTabs();
		setTitle(getArguments().getString(STATE_TITLE));
		initWebView(getArguments().getString(STATE_CONTENT));
	}

	private void initWebView(final String content) {
        // The stylesheet scales images down to the view width and sets light text and link colours
        // for a dark background.
        String html = 
            "<html>" +
                "<head>" +
                    "<style type=\"text/css\">" +
                        "img{max-width: 100%; width:auto; height: auto;}" +
                        "body{color: #dddddd;}" +
						"a:link {color: #33b5e5;}" +
						"a:visited {color: #E04E8D;}" +
						"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                    "</style>" +
                "</head>" +
                "<body>" +
                content +
                "</body>" +
            "</html>";
        
        // With a null base URL the page loads as about:blank, so relative links and image paths in
        // the content are not resolved against the feed's site.
        webview.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "utf-8", null);
        // A transparent background lets the theme background show through behind the text.
        webview.setBackgroundColor(Color.TRANSPARENT);
        // Text autosizing exists from KitKat on; older versions fall back to the normal layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
        	webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(false);
        // Scripts in the feed content are not run.
        webview.getSettings().setJavaScriptEnabled(false);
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

	@Override
	protected int getMenuResource() {
		return com.garrorel.animeradio.base.R.menu.rss_view_menu;
	}

	@Override
	protected void setupOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the open-in-browser item; false lets other handlers deal with the
		// rest.
		if (item.getItemId() == com.garrorel.animeradio.base.R.id.item_open_in_browser) {
			IntentUtils.viewUrl(getActivity(), getArguments().getString(STATE_FULL_LINK));
			return true;
		}

		return false;
	}

}
