/*
 * Shows a searching screen while a UDP broadcast looks for the device on the LAN, then moves on to
 * ShareResourceMain when the device answers. onCreate binds the views, starts the looping image
 * animation and runs ShareResourceSendUdpBC on a new thread with the current user's equipment
 * GUID. The retry button repeats that same sequence. Replies come back through the handler field:
 * a failure shows the retry prompt, and a usable reply opens ShareResourceMain with the address
 * and space and closes this screen.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.avtivity.runnable.ShareResourceSendUdpBC;
import com.dradevio.app.overall.conf.Apps;

public class ShareSearchRobotActivity extends BaseActivity
{
	private Context mContext;
	private ImageView mSearchImage;
	private RelativeLayout mSearchImageLayout;
	private TextView mTextView,mTitle;
	private Button mNodataButton;
	private LinearLayout mBottomLayout;
	private Animation mAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_robot);
		mContext=this;
		mSearchImage=(ImageView) findViewById(R.id.search_robot_image);
		mSearchImageLayout=(RelativeLayout) findViewById(R.id.search_robot_image_layout);
		mTextView=(TextView) findViewById(R.id.search_robot_textview);
		mTitle=(TextView) findViewById(R.id.share_search_title);
		mNodataButton=(Button) findViewById(R.id.search_robot_nodata);
		mBottomLayout=(LinearLayout) findViewById(R.id.search_robot_bottom_layout);
		mTitle.setText("连接大白");
		mNodataButton.setText("重新连接");
		//初始化动画效果
	    mAnimation = AnimationUtils.loadAnimation(ShareSearchRobotActivity.this,R.anim.search_robot_anim);
		//启动动画效果
		mSearchImage.startAnimation(mAnimation);
		//向LAN中发送广播，并在handler中
		ShareResourceSendUdpBC sendUdpBroadCast=new ShareResourceSendUdpBC(handler);
		// If getUser_2() returns null, this line throws a NullPointerException before any search
		// thread starts.
		sendUdpBroadCast.setSendString(Apps.getInstance().getUser_2().getEquipGuid());
		// The broadcast runs on its own thread so the UI thread is not blocked, and it reports
		// only through handler.
		new Thread(sendUdpBroadCast).start();
		mTextView.setText("正在为您连接绑定大白...");
		mSearchImageLayout.setVisibility(View.VISIBLE);
		// The retry button stays hidden until a failure message arrives.
		mNodataButton.setVisibility(View.GONE);

		// Each click starts another broadcaster thread that posts to the same handler. It also
		// re-shows the bottom layout, which a successful reply would have hidden.
		mNodataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//向LAN中发送广播，并在handler中
				ShareResourceSendUdpBC sendUdpBroadCast=new ShareResourceSendUdpBC(handler);
				sendUdpBroadCast.setSendString(Apps.getInstance().getUser_2().getEquipGuid());
				new Thread(sendUdpBroadCast).start();
				mTextView.setText("正在为您连接绑定大白...");
				mSearchImageLayout.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
				mNodataButton.setVisibility(View.GONE);
				//初始化动画效果
				mAnimation = AnimationUtils.loadAnimation(mContext,R.anim.search_robot_anim);
				//启动动画效果
				mSearchImage.startAnimation(mAnimation);
			}
		});
	}
	
	// arg1: 23 = search failed, 22 = robot found (obj holds "ip,space")
	Handler handler=new Handler(){
        // The handler is created on the activity's thread with the default constructor, so it runs
        // on the main looper and may touch views directly.
        public void handleMessage(Message msg) {
        	if(msg.arg1==23){
				mAnimation.cancel();
				mTextView.setText("没有连接到同一WIFI下的大白\n是否重新连接?");
				mSearchImageLayout.setVisibility(View.GONE);
				mNodataButton.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
        	}else if(msg.arg1==22){
				mAnimation.cancel();
				String[] ftpString=msg.obj instanceof String
						?((String)msg.obj).replace("\\", "").replace("/", "").split(",")
						:new String[0];
				// A reply with fewer than two parts is treated the same as a failed search.
				if(ftpString.length<2){
					mTextView.setText("没有连接到同一WIFI下的大白\n是否重新连接?");
					mSearchImageLayout.setVisibility(View.GONE);
					mNodataButton.setVisibility(View.VISIBLE);
					mBottomLayout.setVisibility(View.VISIBLE);
				}else{
					mSearchImageLayout.setVisibility(View.GONE);
					mNodataButton.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
	    			Intent intent=new Intent(mContext,ShareResourceMain.class);
	    			intent.putExtra("ftpid", ftpString[0]);
	    			intent.putExtra("space", ftpString[1]);
	    			startActivity(intent);
	    			//记载成全局变量值
	    			Apps.mShareResourceIp=ftpString[0];
	    			Apps.mShareResourceSpace=ftpString[1];
	    			// The screen finishes so that Back does not return to the search screen.
	    			finish();
				}
        	}
            super.handleMessage(msg);
        }
    };
}
