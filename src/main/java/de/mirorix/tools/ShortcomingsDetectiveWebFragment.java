/*
 * Builds a vertical layout in code: a WebView showing a local page above a continue button whose
 * click goes to the host activity.
 */
package de.mirorix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

import de.mirorix.alpregio.Buga.R;

/**
 * Custom intro of the report flow: the HTML page given by the "shortcomings_url" argument (a file
 * path), with a button below it that asks the host activity to continue.
 */
public class ShortcomingsDetectiveWebFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout rootView = new LinearLayout(getActivity());
		rootView.setOrientation(LinearLayout.VERTICAL);

		WebView webView = new WebView(getActivity());
		// Height 0 with weight 1 lets the page take all the space the button leaves.
		rootView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		webView.loadUrl("file://" + getArguments().getString("shortcomings_url"));

		Button button = new Button(getActivity());
		button.setText(R.string.shortcomings_detective_next);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((IShortcomingsDetectiveActionListener) getActivity()).onStartDetectiveRequest();
			}
		});
		rootView.addView(button);

		return rootView;
	}
}
