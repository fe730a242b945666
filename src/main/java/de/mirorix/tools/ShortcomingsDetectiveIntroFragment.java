/*
 * Shows the standard intro for a sign-error report: the title from the "headerText" argument, a
 * header image from the SignErrorReportIntroHeader.png asset when it exists, and a next button
 * that calls onStartDetectiveRequest on the host activity.
 */
package de.mirorix.tools;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.utils.AssetUtils;

public class ShortcomingsDetectiveIntroFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shortcomings_detective_first, container, false);

		TextView titleTextView = (TextView) rootView.findViewById(R.id.shortcomings_detective_first_title);
		// Without arguments, the title keeps the layout's text.
		if (getArguments() != null) {
			String headerText = getArguments().getString("headerText");
			titleTextView.setText(headerText);
		}

		Button button = (Button) rootView.findViewById(R.id.shortcomings_detective_next_button);
		// The host activity must implement IShortcomingsDetectiveActionListener, otherwise the
		// click fails with a ClassCastException.
		View.OnClickListener onShortcomingsDetectiveButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((IShortcomingsDetectiveActionListener) getActivity()).onStartDetectiveRequest();
			}
		};
		button.setOnClickListener(onShortcomingsDetectiveButtonListener);

		ImageView headerImage = (ImageView) rootView.findViewById(R.id.shortcomings_detective_first_image);
		String filepath = AssetUtils.getImageUrl(getActivity(), "SignErrorReportIntroHeader.png");
		// Without the asset, the image view keeps whatever the layout sets.
		if (filepath != null) {
			Drawable drawable = AssetUtils.createDrawable(getActivity(), filepath);
			headerImage.setImageDrawable(drawable);
		}

		return rootView;
	}
}
