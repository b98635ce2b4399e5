/*
 * Shows the photo selection layout and, once the view exists, looks up its pull-to-refresh photo
 * grid; the context and user are set only by the two-argument constructor.
 */
package com.dradevio.app.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dradevio.app.R;
import com.dradevio.app.main.bean.User;

import java.util.ArrayList;
import java.util.List;

public class MobilePhonePhotosFragment extends Fragment {

	private Context mContext;
	private User mUser;
	private List mList;
	private List<String> listUrl = new ArrayList<String>();
	private PullToRefreshGridView mPhotoView;

	public MobilePhonePhotosFragment() {
	}

	public MobilePhonePhotosFragment(Context mContext, User mUser) {
		this.mContext = mContext;
		this.mUser = mUser;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragmetlayout_selectphoto, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs here, not in onCreateView, because getView() returns the inflated layout only
		// after onCreateView has returned; the grid is stored, but nothing is bound to it.
		mPhotoView = (PullToRefreshGridView) getView().findViewById(
				R.id.selectPhotos);
	}
}
