/*
 * Binds a list of ChatMessage rows to text and audio chat bubbles, shows a time header where
 * needed, plays recorded audio and lets the user delete a message by long press. getView picks one
 * of two layouts from the message type and stores the row's holder in a shared field, which
 * setHolderText or setHolderAudio then fill. Messages whose sender equals the logged-in user's
 * phone go on the right with a send state, and all others go on the left. Audio taps go through
 * playAudio, which shares one MediaPlayer and remembers the last animated icon, so a second tap on
 * the same bubble stops it and a tap on another bubble switches playback. stopAudio releases the
 * player. Deleting removes the row from the list and the database, and when it was the newest row
 * it also rewrites the conversation summary and notifies listeners.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.chat.ChatListMessage;
import com.dradevio.app.main.bean.chat.ChatMessage;
import com.dradevio.app.main.dao.ChatListMessageDao;
import com.dradevio.app.main.dao.ChatMessageDao;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.FileUtils;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 聊天界面的适配器
 */

public class ChatAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference from the caller, so the delete dialog's removal also shrinks the caller's
     * list.
     */
    private ArrayList<ChatMessage> mDataList;
    /**
     * Created on first playback and set back to null by stopAudio, so the next playback builds a
     * fresh player.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Icon of the bubble whose animation was last started. It lets a second tap on the same bubble
     * stop playback, and it lets the old animation be reset when another bubble is tapped.
     */
    private ImageView mClickAudioImageView;
    /**
     * Side of that icon, needed to pick the matching idle drawable when its animation stops.
     */
    private boolean mClickAudioImageViewIsRight = false;

    /**
     * Key used to load the conversation summary when the newest message is deleted.
     */
    private String chatUserPhone = ""; // 当前聊天对象的电话
    /**
     * Avatar URL shown for received messages unless the message's own URL contains dabai_photo.
     */
    private String peopleUrl = "";
    private LayoutInflater inflater;
    /**
     * Twelve dp converted to pixels. An audio bubble is this width times its clamped duration in
     * seconds.
     */
    private int mSmallWidth;// 语音最小宽度

    /**
     * Holder of the row being bound right now. getView assigns it just before calling the bind
     * method, which reads this field instead of taking a parameter.
     */
    private HolderText mHolderText;
    /**
     * Same pattern as mHolderText, for audio rows.
     */
    private HolderAudio mHolderAudio;
    /**
     * Both are 50 dp square, cropped, with a 5 dp corner radius. They differ only in the drawable
     * shown while loading or on failure.
     */
    private ImageOptions iamgeNameOption, iamgeNameDabai;

    public ChatAdapter(Context mContext, ArrayList<ChatMessage> dataList, String chatUserPhone, String peopleUrl) {
        super();
        this.mDataList = dataList;
        this.peopleUrl = peopleUrl;
        this.mContext = mContext;
        this.chatUserPhone = chatUserPhone;
        inflater = LayoutInflater.from(mContext);
        mSmallWidth = StringUtil.dpTopx(mContext, 12);


        iamgeNameOption = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(5)).setCrop(true).setLoadingDrawableId(R.drawable.basic_photo)
                .setFailureDrawableId(R.drawable.basic_photo).build();

        iamgeNameDabai = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(5)).setCrop(true).setLoadingDrawableId(R.drawable.dabai_default)
                .setFailureDrawableId(R.drawable.dabai_default).build();
    }

    /**
     * Maps message type 0 to view type 0 and type 1 to view type 1. Any other type falls back to
     * 0, which keeps the result below getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage data = mDataList.get(position);
        int type = 0;
        switch (data.getType()) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Two layouts, text and audio. The list view only hands back a recycled view of the same view
     * type, which is why getView can cast the tag without checking.
     */
    @Override
    public int getViewTypeCount() {
        super.getViewTypeCount();
        return 2;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * The id is just the position, so ids shift after a deletion.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * On first use it inflates the layout for the message type and stores a new holder as the
     * view's tag. Otherwise it takes the holder from the tag. In both cases the holder field is
     * set before the bind method runs.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChatMessage data = mDataList.get(position);

        if (convertView == null) {
            switch (data.getType()) {
                case 0:
                    convertView = inflater.inflate(R.layout.chat_item_text_layout, null);
                    mHolderText = new HolderText(convertView);
                    convertView.setTag(mHolderText);
                    setHolderText(data, position);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.chat_item_audio_layout, null);
                    mHolderAudio = new HolderAudio(convertView);
                    convertView.setTag(mHolderAudio);
                    setHolderAudio(data, position);
                    break;
            }
        } else {
            switch (data.getType()) {
                case 0:
                    mHolderText = (HolderText) convertView.getTag();
                    setHolderText(data, position);
                    break;
                case 1:
                    mHolderAudio = (HolderAudio) convertView.getTag();
                    setHolderAudio(data, position);
                    break;
            }
        }
        return convertView;
    }

    /**
     * 文本类
     *
     * @param data
     */
    private void setHolderText(final ChatMessage data, int position) {

        // The header shows for the first message, or when the gap to the previous message is two
        // minutes or more.
        if (isShowTimeView(mDataList, position)) {
            mHolderText.time.setVisibility(View.VISIBLE);
            mHolderText.time.setText(StringUtil.dateToString(data.getSendTime()));
        } else {
            mHolderText.time.setVisibility(View.GONE);
        }

        // Compared by sender phone; the right side also carries the send state and the progress
        // bar.
        if (data.getFrom().equals(Apps.getInstance().getUserPhone())) { // 自己发出的消息
            mHolderText.layoutRight.setVisibility(View.VISIBLE);
            mHolderText.layoutLeft.setVisibility(View.GONE);
            // A URL containing dabai_photo is loaded as given with the iamgeNameDabai placeholder.
            // Otherwise the right side loads the logged-in user's own avatar, not the message URL.
            if (data.getUserUrl().contains("dabai_photo")) {
                x.image().bind(mHolderText.imageRight, data.getUserUrl(), iamgeNameDabai);
            } else {
                x.image().bind(mHolderText.imageRight, Apps.getInstance().getUser_2().getUserAvatar(), iamgeNameOption);
            }
            mHolderText.contentRight.setText(data.getContent());
            // State 2 shows the area with the bar, state 0 shows the area with the bar kept
            // invisible, and any other value hides the whole area.
            if (data.getSendState() == 2) {    // 正在发送
                mHolderText.sendLayout.setVisibility(View.VISIBLE);
                mHolderText.sending.setVisibility(View.VISIBLE);
            } else if (data.getSendState() == 0) {// 发送失败
                mHolderText.sendLayout.setVisibility(View.VISIBLE);
                mHolderText.sending.setVisibility(View.INVISIBLE);
            } else {
                mHolderText.sendLayout.setVisibility(View.INVISIBLE);
            }
            // 长按选项的点击事件
            mHolderText.contentRight.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(data);
                    return true;
                }
            });
        } else { // 接收到的消息
            mHolderText.layoutRight.setVisibility(View.GONE);
            mHolderText.layoutLeft.setVisibility(View.VISIBLE);
            mHolderText.contentLeft.setText(data.getContent());
            if (data.getUserUrl().contains("dabai_photo")) {
                x.image().bind(mHolderText.imageLeft, data.getUserUrl(), iamgeNameDabai);
            } else {
                // Received messages use the partner avatar passed to the constructor.
                x.image().bind(mHolderText.imageLeft, peopleUrl, iamgeNameOption);
            }
            mHolderText.contentLeft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(data);
                    return true;
                }
            });
        }

    }

    /**
     * 语音类
     *
     * @param data
     * @param position
     */
    private void setHolderAudio(final ChatMessage data, int position) {

        if (isShowTimeView(mDataList, position)) {
            mHolderAudio.time.setVisibility(View.VISIBLE);
            mHolderAudio.time.setText(StringUtil.dateToString(data.getSendTime()));
        } else {
            mHolderAudio.time.setVisibility(View.GONE);
        }

        if (data.getFrom().equals(Apps.getInstance().getUserPhone())) { // 自己发出的消息
            mHolderAudio.layoutRight.setVisibility(View.VISIBLE);
            mHolderAudio.layoutLeft.setVisibility(View.GONE);

            // Unlike the text row, both branches load the message's own URL here; only the
            // placeholder differs.
            if (data.getUserUrl().contains("dabai_photo")) {
                x.image().bind(mHolderAudio.imageRight, data.getUserUrl(), iamgeNameDabai);
            } else {
                x.image().bind(mHolderAudio.imageRight, data.getUserUrl(), iamgeNameOption);
            }
            mHolderAudio.audioTimeRight.setText(data.getAudioTime() + "\"");
            // The send state area is always shown for own audio. Only the bar and the duration
            // label change with the state below.
            mHolderAudio.sendLayout.setVisibility(View.VISIBLE);
            mHolderAudio.audioTimeRight.setVisibility(View.VISIBLE);

            // The width is mSmallWidth times the duration clamped to 4–16 seconds. For example, 2
            // s gives 4 × 12 dp = 48 dp, 10 s gives 120 dp, and 30 s gives 16 × 12 dp = 192 dp.
            int time = data.getAudioTime();
            if (time > 16) {
                time = 16;
            }
            if (time < 4) { // 最小宽度按4秒计算
                time = 4;
            }
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSmallWidth * time,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mHolderAudio.contentRight.setLayoutParams(params);

            // Copied into a final local so the click listener animates this row's icon.
            final ImageView mListImageViewRight = mHolderAudio.imageListRight;
            mHolderAudio.contentRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true selects the right-facing animation and idle drawables.
                    playAudio(data.getAudioPath(), mListImageViewRight, true);
                }
            });

            mHolderAudio.contentRight.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(data);
                    return true;
                }
            });

            // The duration label is hidden for states 2 and 0 and shown otherwise. The bar shows
            // only for state 2.
            if (data.getSendState() == 2) {    // 正在发送
                mHolderAudio.sending.setVisibility(View.VISIBLE);
                mHolderAudio.audioTimeRight.setVisibility(View.INVISIBLE);
            } else if (data.getSendState() == 0) {// 发送失败
                mHolderAudio.sending.setVisibility(View.INVISIBLE);
                mHolderAudio.audioTimeRight.setVisibility(View.INVISIBLE);
            } else {
                mHolderAudio.sending.setVisibility(View.INVISIBLE);
                mHolderAudio.audioTimeRight.setVisibility(View.VISIBLE);
            }
        } else { // 接收到的消息
            mHolderAudio.layoutRight.setVisibility(View.GONE);
            mHolderAudio.layoutLeft.setVisibility(View.VISIBLE);
            mHolderAudio.audioTimeLeft.setText(data.getAudioTime() + "\"");
            if (data.getUserUrl().contains("dabai_photo")) {
                x.image().bind(mHolderAudio.imageLeft, data.getUserUrl(), iamgeNameDabai);
            } else {
                x.image().bind(mHolderAudio.imageLeft, peopleUrl, iamgeNameOption);
            }

            mHolderAudio.audioTimeLeft.setVisibility(View.VISIBLE);

            // Same 4–16 second clamp and width rule as the own side.
            int time = data.getAudioTime();
            if (time > 16) {
                time = 16;
            }
            if (time < 4) {
                time = 4;
            }
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSmallWidth * time,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mHolderAudio.contentLeft.setLayoutParams(params);

            // Copied into a final local for the listener, as on the right side.
            final ImageView mListImageViewLeft = mHolderAudio.imageListLeft;
            mHolderAudio.contentLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false selects the left-facing animation and idle drawables.
                    playAudio(data.getAudioPath(), mListImageViewLeft, false);
                }
            });
            mHolderAudio.contentLeft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(data);
                    return true;
                }
            });
        }
    }

    /**
     * 语音播放
     *
     * @param imageView
     * @param path
     */
    private void playAudio(String path, ImageView imageView, boolean isRight) {

        // Plays only a local file that exists. An empty or missing path shows a toast instead.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {

            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            try {
                // A tap on the bubble that is playing stops it. The player stays stopped until the
                // next play resets it.
                if (mMediaPlayer.isPlaying() && mClickAudioImageView != null && mClickAudioImageView.equals(imageView)) {
                    mMediaPlayer.stop();
                    aminStop(imageView, isRight);
                } else {
                    // Switching bubbles first puts the old icon back to its idle drawable and
                    // stops the player.
                    if (mClickAudioImageView != null && !mClickAudioImageView.equals(imageView)) {
                        aminStop(mClickAudioImageView, mClickAudioImageViewIsRight);
                        mMediaPlayer.stop();
                    }
                    // reset returns the player to its idle state, so setDataSource is allowed
                    // whether the player is new, stopped or completed.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(path);
                    // The listener reads the fields when playback ends, and by then they hold this
                    // icon and side, which are assigned below.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            aminStop(mClickAudioImageView, mClickAudioImageViewIsRight);
                        }
                    });
                    // prepare blocks until the file is ready. Any failure here or earlier lands in
                    // the catch and nothing plays.
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();

                    // The animation-list background must be set first, because aminStart only acts
                    // on an AnimationDrawable background.
                    if (isRight) {
                        imageView.setBackgroundResource(R.drawable.chat_audio_animation_list_right);
                    } else {
                        imageView.setBackgroundResource(R.drawable.chat_audio_animation_list_left);
                    }
                    aminStart(imageView);

                    // Assigned only after start succeeds, so an exception leaves the previous icon
                    // as the current one.
                    mClickAudioImageView = imageView;
                    mClickAudioImageViewIsRight = isRight;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.ToastMessage(mContext, "文件丢失,播放失败");
        }
    }

    /**
     * 停止动画
     *
     * @param imageView
     */
    private void aminStop(ImageView imageView, boolean isRight) {
        // Acts only while the background is still an AnimationDrawable. Once the idle drawable
        // replaces it, a second call does nothing.
        if (imageView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            animation.stop();
            if (isRight) {
                imageView.setBackgroundResource(R.drawable.chat_audio_right_list3);
            } else {
                imageView.setBackgroundResource(R.drawable.chat_audio_left_list3);
            }
        }
    }

    /**
     * 启动动画
     *
     * @param imageView
     */
    private void aminStart(ImageView imageView) {
        // Does nothing if the background is not an AnimationDrawable.
        if (imageView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            animation.start();
        }
    }

    /***
     * 是否显示时间
     *
     * @param data
     * @param position
     * @return
     */
    private boolean isShowTimeView(ArrayList<ChatMessage> data, int position) {
        // Returns true for position 0, or when this send time minus the previous one is at least
        // 120000 ms. For example, a previous message at 1000000 ms and this one at 1119999 ms
        // gives no header, while 1120000 ms gives one.
        boolean isTime = false;
        final int time2min = 2 * 60 * 1000; // 两分钟

        if (position < 1) { // 第一条消息显示时间
            isTime = true;
        } else {
            long time = data.get(position).getSendTime() - data.get(position - 1).getSendTime();
            if (time >= time2min) { // 两条消息超过时间间隔
                isTime = true;
            }
        }
        return isTime;
    }

    /**
     * 停止播放,释放资源
     */
    public void stopAudio() {
        // Stops the animation and player only while playing, then always releases the player and
        // clears the field so playAudio builds a new one.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                if (mClickAudioImageView != null) {
                    aminStop(mClickAudioImageView, mClickAudioImageViewIsRight);
                }
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 显示长按选项功能(具体：删除消息)
     *
     * @param chatMessage
     */
    private void showDeleteDialog(final ChatMessage chatMessage) {

        // The whole inflated view acts as the delete button, so a tap anywhere on it deletes.
        final Dialog dialog = new Dialog(mContext, R.style.message_longclick);
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_long_click_layout, null);

        // 删除消息
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs before the removal below because it reads the list's last two
                // entries.
                if (chatMessage.equals(mDataList.get(mDataList.size() - 1))) {//如果删除的是最后一条消息 就把会话列表更新为倒数第二条
                    ChatListMessage mChatListMessage = ChatListMessageDao.getInstance().getChatListMessage(chatUserPhone);
                    // If other messages remain, the summary copies the second-to-last message's
                    // content (a fixed label for audio), type and time. If this was the only
                    // message, the summary gets empty content and send time 0.
                    if (mDataList.size() > 1) {
                        ChatMessage cm = mDataList.get(mDataList.size() - 2);
                        if (cm.getType() == 0) {
                            mChatListMessage.setContent(cm.getContent());
                        } else if (cm.getType() == 1) {
                            mChatListMessage.setContent("[语音]");
                        }
                        mChatListMessage.setType(cm.getType());
                        mChatListMessage.setSendTime(cm.getSendTime());
                    } else {
                        mChatListMessage.setContent("");
                        mChatListMessage.setSendTime(0L);
                    }
                    // The unread count is reset to 0 in both cases. The summary is then saved and
                    // passed to each registered listener.
                    mChatListMessage.setUnReadCount(0);
                    ChatListMessageDao.getInstance().update(mChatListMessage);
                    List<Apps.ChatListMessageNotify> mChatListMessageNotifyList = Apps.getInstance().mChatListMessageNotifyList;
                    for (Apps.ChatListMessageNotify chatListMessageNotify : mChatListMessageNotifyList) {
                        chatListMessageNotify.onNewMessage(mChatListMessage);
                    }
                }

                // Removed from the list before notifyDataSetChanged, so the redraw no longer shows
                // it. Audio messages also have their file deleted.
                mDataList.remove(chatMessage);
                ChatMessageDao.getInstance().delete(chatMessage.getId());
                if (chatMessage.getType() == 1) {//如果为语音消息 也要删除语音文件
                    FileUtils.deleteFile(chatMessage.getAudioPath());//删除文件
                }
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    // 文本类
    class HolderText {
        TextView time;
        ImageView imageLeft, imageRight;

        RelativeLayout layoutLeft, layoutRight;
        TextView contentLeft, contentRight;

        RelativeLayout sendLayout;
        ProgressBar sending;

        /**
         * Looks up each child view once per inflated row, so later binds reuse these references.
         */
        HolderText(View convertView) {
            time = (TextView) convertView.findViewById(R.id.chat_item_text_time);
            imageLeft = (ImageView) convertView.findViewById(R.id.chat_text_image_left);
            imageRight = (ImageView) convertView.findViewById(R.id.chat_text_image_right);

            layoutLeft = (RelativeLayout) convertView.findViewById(R.id.chat_text_layout_left);
            layoutRight = (RelativeLayout) convertView.findViewById(R.id.chat_text_layout_right);

            contentLeft = (TextView) convertView.findViewById(R.id.chat_text_content_left);
            contentRight = (TextView) convertView.findViewById(R.id.chat_text_content_right);

            sendLayout = (RelativeLayout) convertView.findViewById(R.id.chat_text_sendstate_layout);
            sending = (ProgressBar) convertView.findViewById(R.id.chat_text_sendstate_bar);
        }
    }

    // 语音类
    class HolderAudio {
        TextView time;
        ImageView imageLeft, imageRight, imageListLeft, imageListRight;
        RelativeLayout layoutLeft, layoutRight;
        TextView contentLeft, contentRight, audioTimeLeft, audioTimeRight;

        RelativeLayout sendLayout;
        ProgressBar sending;

        HolderAudio(View convertView) {
            // Reuses the text layout's ids for the time, avatars, sides and send state, and adds
            // the animated icons and duration labels.
            time = (TextView) convertView.findViewById(R.id.chat_item_text_time);
            imageLeft = (ImageView) convertView.findViewById(R.id.chat_text_image_left);
            imageRight = (ImageView) convertView.findViewById(R.id.chat_text_image_right);

            imageListLeft = (ImageView) convertView.findViewById(R.id.chat_audio_listimage_left);
            imageListRight = (ImageView) convertView.findViewById(R.id.chat_audio_listimage_right);
            layoutLeft = (RelativeLayout) convertView.findViewById(R.id.chat_text_layout_left);
            layoutRight = (RelativeLayout) convertView.findViewById(R.id.chat_text_layout_right);

            contentLeft = (TextView) convertView.findViewById(R.id.chat_text_content_left);
            contentRight = (TextView) convertView.findViewById(R.id.chat_text_content_right);
            audioTimeLeft = (TextView) convertView.findViewById(R.id.chat_audio_time_left);
            audioTimeRight = (TextView) convertView.findViewById(R.id.chat_audio_time_right);

            sendLayout = (RelativeLayout) convertView.findViewById(R.id.chat_text_sendstate_layout);
            sending = (ProgressBar) convertView.findViewById(R.id.chat_text_sendstate_bar);
        }
    }
}
