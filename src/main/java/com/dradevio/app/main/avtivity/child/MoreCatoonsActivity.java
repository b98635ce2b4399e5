/*
 * Shows a grid of local cartoon resources handed in through the intent extras, where only the back
 * button responds. onCreate reads the list and an optional type, then builds a
 * ChildMoreCatoonsAdapter only when the list is present. The title is fixed, and the selection
 * flag and find button are hidden.
 */
package com.dradevio.app.main.avtivity.child;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.ChildMoreCatoonsAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.Cartoon;
import com.dradevio.app.overall.conf.Apps;

import java.util.List;

/**  
 * 本地视频资源管理界面
 */
public class MoreCatoonsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBack;
	private List<Cartoon> mCatoonslist;
	private Context mContext;
	private PullToRefreshGridView mCatoonsGames;
	private User mUser;
	private String type;
	private ImageButton mFind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morelocalcatoons);
		mContext = this;
		Bundle extras = getIntent().getExtras();
		String catoonsExtra = (String) extras.get("catoons");
		// Unchecked cast of the extra; when it is absent the grid is left without an adapter.
		mCatoonslist = (List<Cartoon>) extras.get("mResourceCatoon");
		type = (String) extras.get("type");
		mUser = ((Apps)getApplication()).getUser_2();
		TextView GamesTitle = (TextView) findViewById(R.id.GamesTitle);
		GamesTitle.setText("本地视频");
		findViewById(R.id.selectedflag).setVisibility(View.GONE);
		mCatoonsGames = (PullToRefreshGridView) findViewById(R.id.add_games);
		mBack = (LinearLayout) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		findViewById(R.id.find).setVisibility(View.GONE);
		if(mCatoonslist!=null){
			ChildMoreCatoonsAdapter childMoreCatoonsAdapter = new ChildMoreCatoonsAdapter(mContext, mCatoonslist);
			// type is passed on only when the extra exists, so otherwise the adapter keeps its own
			// default.
			if(type!=null){
				childMoreCatoonsAdapter.setType(type);
			}
			mCatoonsGames.setAdapter(childMoreCatoonsAdapter);
		}
	}
	@Override
	public void onClick(View v) {
		// Back is the only click this screen handles; any other id is ignored.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}
   
}
