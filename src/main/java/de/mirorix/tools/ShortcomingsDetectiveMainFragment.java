/*
 * Builds the report form in code and keeps the list of picked images across recreation through the
 * saved state. Adding a photo opens a system chooser, and the URI it returns becomes an
 * attachment. The send button passes the current text and the list to the host activity, which
 * must implement IShortcomingsDetectiveActionListener.
 */
package de.mirorix.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.bundles.ImageWithTitle;

import java.util.ArrayList;

/**
 * Form of the report: a message, prefilled with the related object's title when one is given,
 * and photos picked from the gallery as attachments. Sending hands both to the host activity.
 */
public class ShortcomingsDetectiveMainFragment extends SherlockFragment {

	/**
	 * Lets onActivityResult recognise the result of the image chooser.
	 */
	private static final int PICK_IMAGE_REQUEST_CODE = 501;
	private static final String ATTACHMENTS_KEY = "attachments";

	/**
	 * Handed to the host by reference on send, so the host receives this live list, not a copy.
	 */
	private ArrayList<ImageWithTitle> mAttachments = new ArrayList<ImageWithTitle>();
	private EditText mMessageText;
	private TextView mAttachmentsText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout rootView = new LinearLayout(getActivity());
		rootView.setOrientation(LinearLayout.VERTICAL);

		mMessageText = new EditText(getActivity());
		mMessageText.setHint(R.string.shortcomings_detective_message_hint);
		mMessageText.setMinLines(4);
		// Prefilled only on first creation, so recreating the fragment does not insert the title
		// again. The trailing newline starts the user's text on a line of its own. getArguments()
		// must be set, or this line throws.
		if (savedInstanceState == null && getArguments().getString(ShortcomingsDetectiveActivity.RELATED_OBJECT_TITLE_KEY) != null) {
			mMessageText.setText(getArguments().getString(ShortcomingsDetectiveActivity.RELATED_OBJECT_TITLE_KEY) + "\n");
		}
		rootView.addView(mMessageText);

		mAttachmentsText = new TextView(getActivity());
		rootView.addView(mAttachmentsText);

		Button addPhotoButton = new Button(getActivity());
		addPhotoButton.setText(R.string.shortcomings_detective_add_photo);
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pickImage();
			}
		});
		rootView.addView(addPhotoButton);

		Button sendButton = new Button(getActivity());
		sendButton.setText(R.string.shortcomings_detective_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((IShortcomingsDetectiveActionListener) getActivity()).onSendReportRequest(
						mMessageText.getText().toString(), mAttachments);
			}
		});
		rootView.addView(sendButton);

		if (savedInstanceState != null) {
			// Replaces the empty list made at construction with the saved one before
			// showAttachments draws it.
			mAttachments = savedInstanceState.getParcelableArrayList(ATTACHMENTS_KEY);
		}
		showAttachments();

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreateView reads back from savedInstanceState.
		outState.putParcelableArrayList(ATTACHMENTS_KEY, mAttachments);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled pick, or a result without a URI, adds nothing.
		if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			Uri uri = data.getData();
			// The URI string is kept as the image reference, and its last path segment becomes the
			// title shown in the list.
			mAttachments.add(new ImageWithTitle(uri.toString(), uri.getLastPathSegment()));
			showAttachments();
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), R.string.no_activity_found_msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * One line per attached photo, by its title.
	 */
	private void showAttachments() {
		StringBuilder text = new StringBuilder();
		for (ImageWithTitle image : mAttachments) {
			if (text.length() > 0) {
				// The newline goes before every title except the first, so the text never ends
				// with an empty line.
				text.append("\n");
			}
			text.append(image.getTitle());
		}
		mAttachmentsText.setText(text.toString());
	}
}
