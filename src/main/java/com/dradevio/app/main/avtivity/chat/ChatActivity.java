/*
 * Runs a one-to-one chat screen for the partner identified by the phone passed in the intent or
 * restored from saved state. It shows the latest 30 stored messages and loads older pages on
 * pull-down. It sends typed text or press-and-hold AMR voice clips: each ChatMessage is serialized
 * to JSON, wrapped in a Msg and handed to XmppNewsManager. Outgoing messages are shown at once
 * with send state 2. On success they switch to state 1 and are saved; on error they are removed.
 * Incoming messages arrive through a listener registered with the Apps singleton and are appended
 * only when they belong to this partner. Recording state (file name, recorder, start time,
 * duration and the over-long flag) is shared by the touch handler and the chronometer watcher, and
 * either of them can stop and send a clip.
 */
package com.dradevio.app.main.avtivity.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.ChatAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.chat.ChatListMessage;
import com.dradevio.app.main.bean.chat.ChatMessage;
import com.dradevio.app.main.dao.ChatListMessageDao;
import com.dradevio.app.main.dao.ChatMessageDao;
import com.dradevio.app.main.im.XmppNewsManager;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Constants;
import com.dradevio.app.overall.util.AudioUtils;
import com.dradevio.app.overall.util.FileUtils;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.widget.PullLoadMoreListView;
import com.dradevio.app.selectmedia.model.SendMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ClickableViewAccessibility warning is suppressed because raw touch listeners are set on
 * the list and on the record button.
 */
@SuppressLint({"ClickableViewAccessibility"})
public class ChatActivity extends BaseActivity {
    private Context mContext;

    private PullLoadMoreListView mListView;
    private EditText mInputView;
    private Button mSendButton;
    private ImageView mInputTypeView;
    private TextView mTitleView;
    private TextView timerTip;
    private LinearLayout timerTipContainer;
    protected View audioAnimLayout;
    private Chronometer time;
    private TextWatcher mTimeWatcher;

    private Button mAudioClickView;

    private ChatAdapter mChatAdapter;
    // True from the start of startVoice until stopVoice, and it stays true even if recorder setup
    // failed; cancel-tip updates during a drag happen only while it is set.
    private boolean started = false;
    // Holds the audio directory until the first recording replaces it with a per-clip .amr path;
    // the isDirectory checks before each delete keep the directory itself from being removed.
    private String mFileName = Constants.CHAT_AUDIO_PATH;
    private MediaRecorder mRecorder = null;

    private String title;
    private String chatUserXmpp = "";
    private String chatUserPhone = "";


    // Ordered oldest first and shared with the adapter; index 0 is the anchor for loading history
    // and the last item is checked for a pending send.
    private ArrayList<ChatMessage> mDataList = new ArrayList<ChatMessage>();
    private long audioStartTime;
    // Recording length in milliseconds, set just before a voice message is built; sendMessage
    // converts it to whole seconds.
    private int audioTime;
    // Set by the chronometer watcher when it ends an over-long recording, so the later finger
    // release does not stop or send the clip a second time.
    private boolean isTimeMoreLong = false;

    // Kept so the same listener instance can be unregistered before re-registering and in
    // onDestroy.
    private Apps.ChatMessageNotify mChatMessageNotify;

    private ChatListMessage mChatListMessage; //当前会话

    // Created with the activity on the main thread; callbacks post list and adapter changes
    // through it.
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mContext = this;

        // Views must be bound before the title, list and listeners below use them.
        initView();

        if (savedInstanceState == null) {
            //没有被系统杀掉，第一次进入时获取值
            chatUserXmpp = getIntent().getStringExtra("chatUserXmpp");
            chatUserPhone = getIntent().getStringExtra("chatUserPhone");
            title = getIntent().getStringExtra("title");
        } else {
            chatUserXmpp = savedInstanceState.getString("chatUserXmpp");
            chatUserPhone = savedInstanceState.getString("chatUserPhone");
            title = savedInstanceState.getString("title");
        }
        // Records the current partner's phone in the Apps singleton; onDestroy resets it to an
        // empty string.
        Apps.getInstance().setmChatUserPhoto(chatUserPhone);

        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }

        initData();

        //根据手机号查出该会话
        mChatListMessage = ChatListMessageDao.getInstance().getChatListMessage(chatUserPhone);
        mChatAdapter = new ChatAdapter(mContext, mDataList, chatUserPhone, mChatListMessage.getUserUrl());

        mListView.setAdapter(mChatAdapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //下拉刷新
        mListView.setOnRefreshListener(new PullLoadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                List<ChatMessage> messageList;

                // Asks for up to 30 messages older than the oldest one loaded, or older than now
                // when the list is empty.
                if (!mDataList.isEmpty()) {
                    messageList = ChatMessageDao.getInstance().getHistoryMessages(chatUserPhone, mDataList.get(0).getSendTime(), 30);
                } else {
                    messageList = ChatMessageDao.getInstance().getHistoryMessages(chatUserPhone, System.currentTimeMillis(), 30);
                }

                // Ends the refresh indicator before the result is checked, so it also closes when
                // nothing older exists.
                mListView.onRefreshComplete();
                if (messageList != null && messageList.size() > 0) {
                    mDataList.addAll(0, messageList);
                    mChatAdapter.notifyDataSetChanged();
                    // Keeps the previously first message in view after prepending; for example,
                    // after 30 older messages are inserted, position 30 is the message that was at
                    // the top.
                    mListView.setSelection(messageList.size());
                }
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInputView.getText().toString(); //发送内容

                // The watcher below trims text before enabling the button, so whitespace-only
                // input normally never reaches this click.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.ToastMessage(mContext, "内容不能为空");
                } else {
                    sendMessage(text, 0);
                }
            }
        });
        // Send stays disabled until the text watcher sees non-blank input.
        mSendButton.setClickable(false);

        mInputTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the input's visibility: a visible input switches to the
                // hold-to-talk button and hides the keyboard; otherwise the text mode and keyboard
                // come back.
                if (mInputView.getVisibility() == View.VISIBLE) {
                    mInputView.setVisibility(View.GONE);
                    mSendButton.setVisibility(View.GONE);
                    mAudioClickView.setVisibility(View.VISIBLE);
                    mInputTypeView.setBackgroundResource(R.drawable.chat_input_view_click);
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
                } else {
                    mInputView.setVisibility(View.VISIBLE);
                    mSendButton.setVisibility(View.VISIBLE);
                    mInputView.requestFocus();
                    // Moves the cursor to the end of any draft left in the field.
                    if (!TextUtils.isEmpty(mInputView.getText().toString())) {
                        mInputView.setSelection(mInputView.getText().toString().length());
                    }
                    mAudioClickView.setVisibility(View.GONE);
                    mInputTypeView.setBackgroundResource(R.drawable.chat_audio_button);
                    //显示软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mInputView, 0);
                }
            }
        });
        //listview 滚动到底部
        if (Build.VERSION.SDK_INT > 20) {
            mListView.setOnResizeListener(new PullLoadMoreListView.OnResizeListener() {
                @Override
                public void OnResize(int w, int h, int oldw, int oldh) {
                    mListView.setSelectionFromTop(mListView.getBottom(), -5000);
                }
            });
        } else {
            mListView.setOnResizeListener(new PullLoadMoreListView.OnResizeListener() {
                @Override
                public void OnResize(int w, int h, int oldw, int oldh) {
                    mListView.setSelection(mListView.getBottom());
                }
            });
        }

        //监听listview滑动，隐藏键盘
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
                // Returning false leaves the touch to the list, so scrolling still works while the
                // keyboard is hidden.
                return false;
            }
        });

        //输入框监听事件
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that input made only of spaces keeps the button disabled and grey.
                String text = mInputView.getText().toString().trim(); //发送内容

                if (TextUtils.isEmpty(text)) {
                    mSendButton.setBackgroundResource(R.drawable.chat_nosend_button_bg);
                    mSendButton.setClickable(false);
                } else {
                    mSendButton.setBackgroundResource(R.drawable.chat_send_button_bg);
                    mSendButton.setClickable(true);
                }
            }
        });

        findViewById(R.id.chat_to_userinfo_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatUserInfoActivity.class);
                intent.putExtra("name", title);
                intent.putExtra("phone", mChatListMessage.getUserPhone());
                intent.putExtra("photoUrl", mChatListMessage.getUserUrl());
                intent.putExtra("userPhone", chatUserPhone);
                startActivity(intent);
            }
        });

        // Both calls come after the adapter and views are ready, because their callbacks use them.
        audioViewTouch();

        setNewMessageListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存
        outState.putString("chatUserXmpp", chatUserXmpp);
        outState.putString("chatUserPhone", chatUserPhone);
        outState.putString("title", title);
        // The keys match the ones read in onCreate, so a recreated activity reopens the same
        // conversation.
        super.onSaveInstanceState(outState);
    }

    private void setNewMessageListener() {
        // Unregisters any earlier listener first so the Apps singleton never holds two from this
        // screen.
        if (mChatMessageNotify != null) {
            Apps.getInstance().removeChatMessageNotify(mChatMessageNotify);
        }

        mChatMessageNotify = new Apps.ChatMessageNotify() {
            @Override
            public void onNewMessage(ChatMessage chatMessage) {
                //消息对象所属用户的手机号与当前显示的用户的手机号相同时，才将消息显示出来
                if (chatMessage.getUserPhone().equals(chatUserPhone)) {
                    // The list and adapter are changed on the handler's main-thread queue.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDataList.add(chatMessage);
                            mChatAdapter.notifyDataSetChanged();
                            mListView.setSelection(mDataList.size() - 1);
                        }
                    });
                }
            }
        };

        Apps.getInstance().setChatMessageNotify(mChatMessageNotify);
    }

    // Implements press-and-hold recording: pressing starts, moving updates the cancel tip, and
    // releasing or a cancel gesture stops and then either sends or discards the clip.
    private void audioViewTouch() {
        mAudioClickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Start time used to measure the clip length when the finger is released.
                        audioStartTime = System.currentTimeMillis();
                        mAudioClickView.setText("松开 结束");
                        mAudioClickView.setBackgroundResource(R.drawable.chat_audio_view_click_bg);
                        //录音时保持屏幕常亮
                        getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        startVoice();
                        // Reset after startVoice so that a new press can be stopped by release
                        // even if the previous clip hit the time limit.
                        isTimeMoreLong = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Skipped when the chronometer watcher already stopped and sent this clip.
                        if (!isTimeMoreLong) {
                            mAudioClickView.setText("按住 说话");
                            mAudioClickView.setBackgroundResource(R.drawable.chat_audio_view_bg);

                            v.setPressed(false);
                            stopVoice();
                            try {
                                // One second is added to the elapsed time, so a 400 ms press gives
                                // 1400 (too short) and a 2600 ms hold gives 3600, shown as 3
                                // seconds.
                                audioTime = (int) (System.currentTimeMillis() - audioStartTime) + 1000;

                                // With the added second, a hold shorter than 500 ms is rejected
                                // and its file is deleted.
                                if (audioTime < 1500) { // 时间太短
                                    ToastUtil.ToastMessage(mContext, "录音时间太短!");
                                    if (!new File(mFileName).isDirectory()) {
                                        FileUtils.deleteFile(mFileName);
                                    }
                                    return false;
                                }
                                // Releasing outside the button's cancel zone throws the recording
                                // away.
                                if (isCancelled(v, event)) {
                                    if (!new File(mFileName).isDirectory()) {
                                        FileUtils.deleteFile(mFileName);
                                    }
                                    return false;
                                }
                                // The clip is sent as a Base64 string, and its local path is kept
                                // on the message for playback.
                                String voiceFile = AudioUtils.audioToBase64String(mFileName);

                                sendMessage(voiceFile, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.ToastMessage(mContext, "发送失败");
                                if (!new File(mFileName).isDirectory()) {
                                    FileUtils.deleteFile(mFileName);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While recording, the tip turns red once the finger leaves the zone and
                        // turns back when it returns.
                        cancelAudioRecord(isCancelled(v, event));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void cancelAudioRecord(boolean cannelled) {
        if (started) {
            updateTimerTip(cannelled);
        }
    }

    // Cancel is true when the raw touch point is left or right of the view, or more than 40 px
    // above its top edge; moving below the button never cancels, for example y = top + 200 still
    // counts as inside.
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        // Gets the location of the view on the screen
        view.getLocationOnScreen(location);
        // Checks whether the motion event's position has left the
        // view's bounds
        if (event.getRawX() < location[0]
                || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    // Returns the generated base name, or an empty string if the recorder could not be set up.
    private String startVoice() {
        String time = "";
        try {
            // Set first so stopVoice and the cancel tip behave consistently even when prepare or
            // start throws.
            started = true;

            time = "audioFile_" + System.currentTimeMillis();

            // Creates the audio directory and the ".nomedia" path on first use; the file name is
            // appended directly, so the directory constant must end with a separator.
            if (!new File(Constants.CHAT_AUDIO_PATH).exists()) {
                new File(Constants.CHAT_AUDIO_PATH).mkdirs();
                new File(Constants.CHAT_AUDIO_PATH + ".nomedia").mkdirs();
            }

            // For example, audioFile_<millis>.amr inside the audio directory; the name is kept in
            // mFileName for sending or deletion.
            mFileName = Constants.CHAT_AUDIO_PATH + time + ".amr";
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFileName);
            mRecorder.prepare();
            mRecorder.start();
            // Starts every recording with the normal tip rather than the red cancel state.
            updateTimerTip(false);
            // 播放动画
            playAudioRecordAnim();
        } catch (Exception e) {
            e.printStackTrace();
            time = "";
        }
        return time;
    }

    private void stopVoice() {
        try {
            stopAudioRecordAnim();
            // Cleared before the recorder is touched, so the cancel tip stops updating even if
            // stop throws.
            started = false;

            //取消屏幕常亮
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // setFlags with a zero value under the keep-screen-on mask clears the flag set when
            // the press began.
            if (mRecorder != null) {
                // MediaRecorder.stop throws when nothing valid was recorded, for example after a
                // very short press. The finally still releases the recorder and resets it to
                // null.
                try {
                    mRecorder.stop();
                } finally {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param content 文本内容，或语音文件的Base64字符串
     * @param type    0 文本，1 语音
     */
    private synchronized void sendMessage(String content, int type) {
        //若自己发的上条消息的发送状态为 正在发送 则不发送
        if (mDataList.size() >0 && mDataList.get(mDataList.size() - 1).getSendState() == 2 && mDataList.get(mDataList.size() - 1).getFrom().equals(Apps.getInstance().getUserPhone())) {
            ToastUtil.ToastMessage(mContext, "有正在发送的消息，请稍后重试");
            if(type == 1){
                if (!new File(mFileName).isDirectory()) {
                    FileUtils.deleteFile(mFileName);
                }
            }
            return;
        }

        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUid(Apps.getInstance().getUserPhone());
        chatMessage.setFrom(Apps.getInstance().getUserPhone());
        chatMessage.setTo(chatUserPhone);
        chatMessage.setContent(content);
        chatMessage.setUserPhone(chatUserPhone);
        chatMessage.setSendTime(System.currentTimeMillis());
        // State 2 marks a pending send; the success callback changes it to 1 and the error
        // callback removes the message.
        chatMessage.setSendState(2);
        chatMessage.setType(type);

        if (type == 1) {
            chatMessage.setAudioPath(mFileName);
            // Integer division gives whole seconds, for example 3600 ms becomes 3.
            chatMessage.setAudioTime(audioTime / 1000);
        }
        chatMessage.setUserUrl(Apps.getInstance().getUser_2().getUserAvatar());

        mDataList.add(chatMessage); // 添加到数据
        mChatAdapter.notifyDataSetChanged();

        // Scrolls to the newest item and clears the input; this also happens for voice sends,
        // where any typed draft is lost.
        mListView.setSelection(mListView.getCount());   //ListView滚动到底部
        mInputView.setText("");

        // The whole ChatMessage, including Base64 audio for voice, travels as the JSON parameter
        // of the envelope.
        sendMessageToXmpp(JSON.toJSONString(chatMessage), chatMessage);
    }

    // Wraps the JSON in a Msg envelope whose sender field is the partner's XMPP id and passes the
    // ChatMessage along so the callbacks can update it.
    private void sendMessageToXmpp(String chatMessage, final ChatMessage msg) {
        Msg mMsg = new Msg();
        mMsg.setAction("message");
        mMsg.setModule("chat");
        mMsg.setFeatures("chat");
        mMsg.setSender(chatUserXmpp);
        mMsg.setProperty("business");
        mMsg.setParameter(chatMessage);
        XmppNewsManager.getInstance().sendMessage(mMsg, mContext, new SendMessageListener() {
            @Override
            public void onSuccess() {
                //以消息为单位，即每一条消息的发送状态为发送成功
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        msg.setSendState(1);
                        mChatAdapter.notifyDataSetChanged();
                    }
                });
                // Set here as well so the saved copy has state 1 without waiting for the posted
                // runnable.
                msg.setSendState(1);
                ChatMessageDao.getInstance().save(msg);

                //以会话用户为单位
                mChatListMessage.setContent(msg.getContent());
                mChatListMessage.setType(msg.getType());
                mChatListMessage.setSendTime(msg.getSendTime());
                // The conversation summary takes this message's content, type and time, and its
                // unread count goes to zero because the user sent it.
                mChatListMessage.setUnReadCount(0);

                ChatListMessageDao.getInstance().update(mChatListMessage);

                // Every registered conversation-list listener is told about the updated summary.
                List<Apps.ChatListMessageNotify> list = Apps.getInstance().mChatListMessageNotifyList;
                for (Apps.ChatListMessageNotify chatListMessageNotify : list) {
                    chatListMessageNotify.onNewMessage(mChatListMessage);
                }
            }

            @Override
            public void onError(final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failure messages are shown as they are; any other error shows a
                        // generic failure toast.
                        if (errorMsg.contains("网络连接失败")) {
                            ToastUtil.ToastMessage(mContext, errorMsg);
                        } else {
                            ToastUtil.ToastMessage(mContext, "发送失败");
                        }

                        // The failed message is removed from the screen; text is put back in the
                        // input with the cursor at the end, and a voice clip's file is deleted.
                        mDataList.remove(msg);
                        mChatAdapter.notifyDataSetChanged();
                        mListView.setSelection(mListView.getCount());
                        if (msg.getType() == 0) {
                            mInputView.setText(msg.getContent());
                            mInputView.setSelection(msg.getContent().length());   //设置文字光标
                        } else if (msg.getType() == 1) {
                            FileUtils.deleteFile(msg.getAudioPath());
                        }
                    }
                });
            }
        });

    }

    private void initView() {
        mListView = (PullLoadMoreListView) findViewById(R.id.chat_listview);
        mInputView = (EditText) findViewById(R.id.chat_input_view);
        mSendButton = (Button) findViewById(R.id.chat_send_button);
        mAudioClickView = (Button) findViewById(R.id.chat_audio_click_view);
        mInputTypeView = (ImageView) findViewById(R.id.chat_type_view);
        mTitleView = (TextView) findViewById(R.id.chat_title);
        timerTip = (TextView) findViewById(R.id.timer_tip);
        timerTipContainer = (LinearLayout) findViewById(R.id.timer_tip_container);

        audioAnimLayout = findViewById(R.id.layoutPlayAudio);
        time = (Chronometer) findViewById(R.id.timer);
    }

    // Loads the 30 most recent stored messages for this partner into the shared list.
    private void initData() {
        mDataList.clear();
        mDataList.addAll(ChatMessageDao.getInstance().getLatestMessages(chatUserPhone, 30));
    }

    @Override
    protected void onPause() {
        if (mChatAdapter != null) {
            // Stops any clip the adapter is playing when the screen leaves the foreground.
            mChatAdapter.stopAudio();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so the Apps singleton stops delivering messages to a destroyed
        // screen.
        if (mChatMessageNotify != null) {
            Apps.getInstance().removeChatMessageNotify(mChatMessageNotify);
        }

        Apps.getInstance().setmChatUserPhoto("");

        super.onDestroy();
    }


    // True shows the cancel tip on a red background; false shows the normal tip and clears the
    // background with resource id 0.
    private void updateTimerTip(boolean reachCancel) {
        // 是否到达取消距离
        if (reachCancel) {
            timerTip.setText(R.string.recording_cancel_tip);
            timerTipContainer.setBackgroundResource(R.drawable.chat_audio_toast_bg_red);
        } else {
            timerTip.setText(R.string.recording_cancel);
            timerTipContainer.setBackgroundResource(0);
        }
    }

    // Shows the recording overlay, restarts the chronometer from now and installs a single
    // watcher, removing the previous one so each recording has only one watcher.
    private void playAudioRecordAnim() {
        audioAnimLayout.setVisibility(View.VISIBLE);
        time.setBase(SystemClock.elapsedRealtime());
        if (mTimeWatcher != null) {
            time.removeTextChangedListener(mTimeWatcher);
        }
        mTimeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on the first tick whose text contains "59", for example "00:59" about 59
                // seconds in; the flag stops later ticks from sending again.
                if (s.toString().contains("59")) {
                    if (!isTimeMoreLong) {
                        isTimeMoreLong = true;
                        ToastUtil.ToastMessage(mContext, "说话时间超长，结束录音", 1);
                        mAudioClickView.setText("按住 说话");
                        mAudioClickView.setBackgroundResource(R.drawable.chat_audio_view_bg);
                        stopVoice();

                        try {
                            // Unlike the release path, only 1 ms is added here, so 59,200 ms of
                            // audio becomes 59,201 and is shown as 59 seconds.
                            audioTime = (int) (System.currentTimeMillis() - audioStartTime) + 1;

                            String voiceFile = AudioUtils.audioToBase64String(mFileName);

                            sendMessage(voiceFile, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        time.addTextChangedListener(mTimeWatcher);
        time.start();
    }

    // Hides the overlay and stops the chronometer, resetting its base so the next recording starts
    // from zero.
    private void stopAudioRecordAnim() {
        audioAnimLayout.setVisibility(View.GONE);
        time.stop();
        time.setBase(SystemClock.elapsedRealtime());
    }

}
