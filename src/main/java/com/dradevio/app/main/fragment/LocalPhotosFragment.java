/*
 * Holds a context and a user passed to its second constructor and builds no view of its own.
 */
package com.dradevio.app.main.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dradevio.app.main.bean.User;

public class LocalPhotosFragment extends Fragment {
	private Context mContext;
	private User mUser;

	public LocalPhotosFragment() {
	}

	public LocalPhotosFragment(Context mContext, User mUser) {
		this.mContext = mContext;
		this.mUser = mUser;
	}

}
