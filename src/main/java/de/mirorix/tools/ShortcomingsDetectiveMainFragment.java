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

	private static final int PICK_IMAGE_REQUEST_CODE = 501;
	private static final String ATTACHMENT_PATHS_KEY = "attachmentPaths";
	private static final String ATTACHMENT_TITLES_KEY = "attachmentTitles";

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
		if (savedInstanceState == null && getArguments() != null
				&& getArguments().getString(ShortcomingsDetectiveActivity.RELATED_OBJECT_TITLE_KEY) != null) {
			mMessageText.setText(getArguments().getString(ShortcomingsDetectiveActivity.RELATED_OBJECT_TITLE_KEY) + "\n");
		}
		rootView.addView(mMessageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mAttachmentsText = new TextView(getActivity());
		rootView.addView(mAttachmentsText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button addPhotoButton = new Button(getActivity());
		addPhotoButton.setText(R.string.shortcomings_detective_add_photo);
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pickImage();
			}
		});
		rootView.addView(addPhotoButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button sendButton = new Button(getActivity());
		sendButton.setText(R.string.shortcomings_detective_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((IShortcomingsDetectiveActionListener) getActivity()).onSendReportRequest(
						mMessageText.getText().toString(), mAttachments);
			}
		});
		rootView.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (savedInstanceState != null) {
			restoreAttachments(savedInstanceState);
		}
		showAttachments();

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		for (ImageWithTitle image : mAttachments) {
			paths.add(image.getPath());
			titles.add(image.getTitle());
		}
		outState.putStringArrayList(ATTACHMENT_PATHS_KEY, paths);
		outState.putStringArrayList(ATTACHMENT_TITLES_KEY, titles);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			Uri uri = data.getData();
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

	private void restoreAttachments(Bundle savedInstanceState) {
		ArrayList<String> paths = savedInstanceState.getStringArrayList(ATTACHMENT_PATHS_KEY);
		ArrayList<String> titles = savedInstanceState.getStringArrayList(ATTACHMENT_TITLES_KEY);
		mAttachments.clear();
		if (paths != null && titles != null) {
			for (int i = 0; i < paths.size(); i++) {
				mAttachments.add(new ImageWithTitle(paths.get(i), titles.get(i)));
			}
		}
	}

	/**
	 * One line per attached photo, by its title.
	 */
	private void showAttachments() {
		StringBuilder text = new StringBuilder();
		for (ImageWithTitle image : mAttachments) {
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(image.getTitle());
		}
		mAttachmentsText.setText(text.toString());
	}
}
