package de.mirorix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import de.mirorix.objects.TourOrPoi;

import java.util.List;

/**
 * The elements of the activity's DetailListObjectContainer as a list, ordered by the tab of its
 * arguments.
 */
public class DetailListFragment extends SherlockFragment implements IDetailListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		throw new UnsupportedOperationException("open: [LIST]");
	}

	@Override
	public void onLoadingCompleted() {
		throw new UnsupportedOperationException("open: [LIST]");
	}

	@Override
	public void onDetailListElementsAdded(List<TourOrPoi> publishedElements, List<TourOrPoi> ownElements) {
		throw new UnsupportedOperationException("open: [LIST]");
	}

}
