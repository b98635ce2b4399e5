/*
 * Menu screen that opens the notification, battery, welcome-guests and chat screens. The
 * share-resource and resource-manager entries get click handlers only when the user has relation
 * status and role "111". Otherwise those two entries are made INVISIBLE, so they keep their layout
 * space but do nothing. The share-resource entry opens the share screen directly when an upload is
 * running for a known address. If not, it opens the robot search first.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.FatherActivity;
import com.dradevio.app.main.avtivity.chat.ChatListActivity;
import com.dradevio.app.main.avtivity.resourcemanager.ResourceManage;
import com.dradevio.app.main.avtivity.shareresource.ShareResourceMain;
import com.dradevio.app.main.avtivity.shareresource.ShareResourceUpload;
import com.dradevio.app.main.avtivity.shareresource.ShareSearchRobotActivity;
import com.dradevio.app.main.avtivity.welcomeguests.WelcomeGuestsActivity;
import com.dradevio.app.overall.conf.Apps;

public class DaBaiMoreActivity extends FatherActivity {
	
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dabai_more);
		mContext = this;
		
		findViewById(R.id.more_tixing).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, NotifyActivity.class));
			}
		});
		
		findViewById(R.id.more_dianliang).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, BatteryActivity.class));
			}
		});
		
		findViewById(R.id.more_yingbin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, WelcomeGuestsActivity.class));
			}
		});
		
		findViewById(R.id.chat_message).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ChatListActivity.class));
			}
		});
		
		// Both conditions must hold; relation status alone, or role "111" alone, is not enough.
		boolean isCompatible = Apps.getInstance().getUser_2().isRelationStatus() 
				&& Apps.getInstance().getUser_2().getUserRole().equals("111");
		if (isCompatible) {
			// 资源分享
			findViewById(R.id.more_share_resource).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The null check comes first, so getInstanace is never called with a null
					// address. With an active upload, the saved ftpid and space are passed on;
					// otherwise the user must find a robot first.
					if (Apps.mShareResourceIp != null && ShareResourceUpload.getInstanace(Apps.mShareResourceIp).isUploading) {
						Intent intent = new Intent(mContext, ShareResourceMain.class);
						intent.putExtra("ftpid", Apps.mShareResourceIp);
						intent.putExtra("space", Apps.mShareResourceSpace);
						startActivity(intent);
					} else 
						startActivity(new Intent(mContext, ShareSearchRobotActivity.class));
				}
			});
			
			findViewById(R.id.resource_manager).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, ResourceManage.class));
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the menu layout unchanged, and no click listener is
			// attached to these views.
			findViewById(R.id.more_share_resource).setVisibility(View.INVISIBLE);
			findViewById(R.id.resource_manager).setVisibility(View.INVISIBLE);
		}
	}
}
