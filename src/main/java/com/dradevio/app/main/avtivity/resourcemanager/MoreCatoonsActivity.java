/*
 * Shows a grid of cartoons passed in through the launching intent under a fixed title. It reads
 * the list from the extras, hides the selection flag and the find button, and sets an adapter only
 * when the list is present. The back button closes the screen.
 */
package com.dradevio.app.main.avtivity.resourcemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.MoreCatoonsAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.Cartoons;
import com.dradevio.app.overall.conf.Apps;

import java.util.List;

public class MoreCatoonsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBack;
	private PullToRefreshGridView mCatoonsGames;
	private ImageButton mFind;
	private List<Cartoons> mCatoonslist;
	private Context mContext;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morelocalcatoons);
		mContext = this;
		// The intent must carry extras, and "mResourceCatoon" must hold a List of Cartoons,
		// because the cast is unchecked.
		Bundle extras = getIntent().getExtras();
		String s = (String) extras.get("catoons");
		mCatoonslist = (List<Cartoons>) extras.get("mResourceCatoon");
		mUser = ((Apps) getApplication()).getUser_2();
		((TextView) findViewById(R.id.GamesTitle)).setText("本地视频");

		findViewById(R.id.selectedflag).setVisibility(View.GONE);
		mCatoonsGames = (PullToRefreshGridView) findViewById(R.id.add_games);
		mBack = (LinearLayout) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		// Hidden, so the find case in onClick cannot be reached from this button while it stays
		// hidden.
		findViewById(R.id.find).setVisibility(View.GONE);
		// If the list extra is missing, no adapter is set and the grid stays empty.
		if (mCatoonslist != null) {
			MoreCatoonsAdapter moreCatoonsAdapter = new MoreCatoonsAdapter(mContext, mCatoonslist);
			mCatoonsGames.setAdapter(moreCatoonsAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.find:
			startActivity(new Intent(this,FindCatoonActivity.class));
			break;

		default:
			break;
		}
	}
}
