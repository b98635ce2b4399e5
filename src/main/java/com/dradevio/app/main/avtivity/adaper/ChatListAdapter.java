/*
 * Shows one row per conversation summary: avatar, display name, time, last-message preview and an
 * unread badge. getView inflates chat_list_item only when no recycled view is given, keeps the
 * child views in a ViewHolder stored as the view's tag, and fills them from the ChatListMessage at
 * that position.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.chat.ChatListMessage;
import com.dradevio.app.overall.util.StringUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChatListAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Context mContext;
	ViewHolder mHolder;
	private ImageOptions imageOptions,imageOptionDabai;
	
	/**
	 * Held by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	private List<ChatListMessage> mDataList;
	
	public ChatListAdapter(Context context, List<ChatListMessage> dataList){	
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;

		imageOptions = new ImageOptions.Builder()
		.setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))//图片大小
		.setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
		.setCrop(true)
		.setLoadingDrawableId(R.drawable.basic_photo)//加载中默认显示图片
		.setFailureDrawableId(R.drawable.basic_photo)//加载失败后默认显示图片
		.build();
		
		imageOptionDabai = new ImageOptions.Builder()
		.setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))//图片大小
		.setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
		.setCrop(true)
		.setLoadingDrawableId(R.drawable.dabai_default)//加载中默认显示图片
		.setFailureDrawableId(R.drawable.dabai_default)//加载失败后默认显示图片
		.build();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ChatListMessage chatListMessage = mDataList.get(position);
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.chat_list_item, null);
			mHolder = new ViewHolder();
			mHolder.groupImage = (ImageView)convertView.findViewById(R.id.group_item_image);
			mHolder.messageUnreadCount = (TextView)convertView.findViewById(R.id.group_item_unread_num);
			
			mHolder.messageName = (TextView)convertView.findViewById(R.id.group_item_name);
			mHolder.messageContent = (TextView)convertView.findViewById(R.id.group_item_message);
			mHolder.messageTime = (TextView)convertView.findViewById(R.id.group_item_time);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches load the same URL. A URL containing dabai_photo only gets the other
		// placeholder.
		if (chatListMessage.getUserUrl().contains("dabai_photo")){
			x.image().bind(mHolder.groupImage, chatListMessage.getUserUrl(),imageOptionDabai);
		}else{
			x.image().bind(mHolder.groupImage, chatListMessage.getUserUrl(),imageOptions);
		}
		mHolder.messageTime.setText(StringUtil.dateToString( chatListMessage.getSendTime()));
		// Falls back to the phone number when the nickname is empty or is the literal text "null".
		mHolder.messageName.setText( (TextUtils.isEmpty(chatListMessage.getFromNickName())||chatListMessage.getFromNickName().equals("null") )?  chatListMessage.getUserPhone(): chatListMessage.getFromNickName());// 优先显示昵称

		// Type 0 previews the stored content. Type 1 shows a fixed audio label instead.
		if (chatListMessage.getType() == 0) {
			mHolder.messageContent.setText(chatListMessage.getContent());
		}else if (chatListMessage.getType() == 1) {
			mHolder.messageContent.setText("[语音]");
		}
		
		// The badge is hidden for zero or negative counts. Counts from 1 to 99 show the number,
		// and 100 or more shows 99+.
		if(chatListMessage.getUnReadCount() <= 0){
			 mHolder.messageUnreadCount.setVisibility( View.GONE);
		}else{
			 mHolder.messageUnreadCount.setVisibility( View.VISIBLE);
			if ( chatListMessage.getUnReadCount() <= 99) {
				mHolder.messageUnreadCount.setText(String.valueOf(chatListMessage.getUnReadCount()));
			} else { // 显示99+
				mHolder.messageUnreadCount.setText("99+");
			}
		}
		
		return convertView;
	}
	class ViewHolder {
		ImageView groupImage;
		TextView messageUnreadCount;//未读消息数目
		TextView messageContent;
		TextView messageName, messageTime;
	}	
}
