/*
 * Shows a chat contact's name, phone and avatar taken from intent extras and lets the user clear
 * the messages stored locally for that contact. After confirmation it deletes every ChatMessage
 * for mUserPhone, removes the audio files of voice messages, and resets the contact's conversation
 * row in ChatListMessageDao. It then opens ChatListActivity with type "fromClear" so that list
 * reloads, and finishes itself.
 */
package com.dradevio.app.main.avtivity.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.chat.ChatListMessage;
import com.dradevio.app.main.bean.chat.ChatMessage;
import com.dradevio.app.main.dao.ChatListMessageDao;
import com.dradevio.app.main.dao.ChatMessageDao;
import com.dradevio.app.overall.util.FileUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChatUserInfoActivity extends BaseActivity {

    private Context mContext;

    private TextView mName;
    private TextView mPhone;
    private RelativeLayout mPhoneLayout;
    private ImageView mPhotoView;
    /**
     * The two option sets differ only in their placeholder image; the robot avatar uses
     * dabai_default.
     */
    private ImageOptions iamgeOption, iamgeNameDabai;

    private String mUserPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_userinfo);
        mContext = this;

        initView();
        // A 50dp square cropped avatar with 5dp rounded corners; basic_photo is shown while
        // loading and when loading fails.
        iamgeOption = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setLoadingDrawableId(R.drawable.basic_photo)
                .setFailureDrawableId(R.drawable.basic_photo)
                .build();

        iamgeNameDabai = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setLoadingDrawableId(R.drawable.dabai_default)
                .setFailureDrawableId(R.drawable.dabai_default)
                .build();

        String name = getIntent().getStringExtra("name");
        String phone = getIntent().getStringExtra("phone");
        String photoUrl = getIntent().getStringExtra("photoUrl");
        // userPhone is the key for both DAO lookups when clearing; it is separate from the
        // displayed "phone" extra.
        mUserPhone = getIntent().getStringExtra("userPhone");

        if (!TextUtils.isEmpty(name)) {
            mName.setText(name);
            // The phone row is hidden for the robot name "大白" or a missing phone; when the name
            // itself is empty, neither the texts nor the row's visibility are set.
            if (name.equals("大白") || TextUtils.isEmpty(phone)) {
                mPhoneLayout.setVisibility(View.GONE);
            } else {
                mPhone.setText(phone);
                mPhoneLayout.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(photoUrl)) {
            // Matches the robot avatar URL that ChatListActivity builds from Urls.User_Photo plus
            // "dabai_photo".
            if (photoUrl.contains("dabai_photo")) {
                x.image().bind(mPhotoView, photoUrl, iamgeNameDabai);
            } else {
                x.image().bind(mPhotoView, photoUrl, iamgeOption);
            }
        }

        findViewById(R.id.chat_userinfo_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage("确定要删除本地留言记录吗？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.getInstance().show(mContext, "正在删除", false);
                                // Messages are deleted one by one by id on the UI thread while the
                                // loading dialog is shown.
                                List<ChatMessage> list = ChatMessageDao.getInstance().getList(mUserPhone);
                                for (ChatMessage chatMessage : list) {
                                    ChatMessageDao.getInstance().delete(chatMessage.getId());

                                    // Type 1 messages own an audio file at getAudioPath, which is
                                    // deleted together with the row.
                                    if (chatMessage.getType() == 1) {
                                        FileUtils.deleteFile(chatMessage.getAudioPath());
                                    }
                                }
                                // The conversation row is kept but emptied: unread count 0, empty
                                // content, type 0 and send time 0, the same state that rows newly
                                // created by the list sync start with.
                                ChatListMessage chatListMessage = ChatListMessageDao.getInstance().getChatListMessage(mUserPhone);
                                chatListMessage.setUnReadCount(0);
                                chatListMessage.setContent("");
                                chatListMessage.setType(0);
                                chatListMessage.setSendTime(0L);
                                ChatListMessageDao.getInstance().update(chatListMessage);

                                LoadingDialog.getInstance().dismissDialog();
                                ToastUtil.ToastMessage(mContext, "删除成功");
                                // The "fromClear" extra makes ChatListActivity's onNewIntent
                                // reload its rows from the DAO.
                                Intent intent = new Intent(mContext, ChatListActivity.class);
                                intent.putExtra("type", "fromClear");
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }


    private void initView() {
        mName = (TextView) findViewById(R.id.chat_userinfo_name);
        mPhone = (TextView) findViewById(R.id.chat_userinfo_phone);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.chat_userinfo_phone_layout);
        mPhotoView = (ImageView) findViewById(R.id.chat_userinfo_photo);
    }

}
