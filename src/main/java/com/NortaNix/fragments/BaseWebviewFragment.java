/*
 * Shows one web page in a WebView; the address, title and feature ID are set before display and
 * kept across recreation in the saved-state bundle. onCreateView builds the WebView with its own
 * client, and onViewCreated loads the page. Back presses step back through the page history before
 * the activity handles them. Tearing down the view stops any load in progress.
 */
package com.NortaNix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.OnBackPressedListener;
import com.NortaNix.util.WebViewCallBack;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseWebviewFragment extends Fragment implements OnBackPressedListener {

	private String mURL = "";
	private int mActionBarTitle = R.string.home;
	protected WebView webView;
    private String mFeatureID = "";

	public BaseWebviewFragment() {
		this.setRetainInstance(true);
	}

    public String getFeatureID() {
        return mFeatureID;
    }

	public String getURL() {
		return mURL;
	}

	/**
	 * Uses mURL when it is non-null and non-empty and otherwise a fixed default address; before a
	 * view exists it does nothing.
	 */
	protected void loadPage() {
		if(webView != null) {
			String url = "https://www.campus.example/";
			if (mURL != null && !mURL.equals(""))
				url = mURL;
			System.out.println("Loading URL: " + url);
			webView.loadUrl(url);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the same keys that onCreate restores, so both callbacks end with the same values.
		if (savedInstanceState != null) {
			mActionBarTitle = savedInstanceState.getInt("mActionBarTitle");
			mFeatureID = savedInstanceState.getString("mFeatureID");
			mURL = savedInstanceState.getString("mURL");
		}

		Tracker t = ((MTSUMobile) this.getActivity().getApplication()).getTracker();
		if (t != null) {
			// Set screen name.
			t.setScreenName("Base WebView-Android");
			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}

	}

    public void setFeatureID(String featureID) {
        this.mFeatureID = featureID;
    }

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		getActivity().supportInvalidateOptionsMenu();
		// A title of 0 counts as unset and is replaced by the generic web title.
		int actionBarTitle = mActionBarTitle == 0 ? R.string.web : mActionBarTitle;
		((MainActivity) context).onSectionAttached(actionBarTitle);
	}

	/**
	 * Returns true when it consumed the press by going back a page, and false so the caller
	 * handles it when there is no history.
	 */
	@Override
	public boolean onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			mActionBarTitle = savedInstanceState.getInt("mActionBarTitle");
			mFeatureID = savedInstanceState.getString("mFeatureID");
			mURL = savedInstanceState.getString("mURL");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container no view is built, webView stays null and loadPage does nothing.
		if (container == null) {
			return null;
		}
		View v = inflater.inflate(R.layout.fragment_webview, container, false);

		webView = v.findViewById(R.id.webview);
		// The client is handed the same WebView it is attached to.
		webView.setWebViewClient(new WebViewCallBack(webView));

		return v;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a page still loading when its view is torn down.
		if (this.webView != null) {
			this.webView.stopLoading();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mActionBarTitle", mActionBarTitle);
		outState.putString("mFeatureID", mFeatureID);
		outState.putString("mURL", mURL);
	}

	/**
	 * Loads the page each time a view is created, so a recreated view fetches it again.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadPage();
	}

	public void setActionBarTitle(int actionBarTitle) {
		mActionBarTitle = actionBarTitle;
	}

	/**
	 * Takes effect on the next loadPage call, which happens when the view is next created.
	 */
	public void setURL(String url) {
		mURL = url;
	}

}
