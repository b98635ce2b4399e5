/*
 * Shows the local list of chat conversations: rows are loaded from ChatListMessageDao into
 * mDataList, which ChatListAdapter displays. On create it registers a listener with Apps so an
 * incoming message replaces the matching row and moves it to the top, and it fetches the device's
 * family members from the server. syncFamilyData then adds, updates and deletes stored rows to
 * match that member list plus one row for the robot device, after which initData reloads the list.
 * Tapping a row opens ChatActivity and clears that row's unread count both in memory and in the
 * DAO.
 */
package com.dradevio.app.main.avtivity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.ChatListAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.chat.ChatListMessage;
import com.dradevio.app.main.dao.ChatListMessageDao;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.helper.SPHelper;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChatListActivity extends BaseActivity {

    private Context mContext;
    private ListView mListView;
    private ChatListAdapter mChatListAdapter;
    /**
     * The same list instance is handed to the adapter, so every reload refills it in place and
     * notifyDataSetChanged redraws without a new adapter.
     */
    private ArrayList<ChatListMessage> mDataList = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so posted runnables change the
     * list and adapter on the UI thread.
     */
    private Handler mHandler = new Handler();

    private Apps.ChatListMessageNotify mChatListMessageNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        mContext = this;

        // initView must run before the adapter is attached because it sets mListView, and initData
        // fills mDataList before the adapter first reads it.
        initView();
        initData();

        mChatListAdapter = new ChatListAdapter(mContext, mDataList);
        mListView.setAdapter(mChatListAdapter);
        mListView.setDividerHeight(0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDataList directly because the adapter was built on that same
                // list.
                ChatListMessage chatListMessage = mDataList.get(position);

                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chatUserPhone", chatListMessage.getUserPhone());
                intent.putExtra("chatUserXmpp", chatListMessage.getMessageAccount());
                // A nickname that is empty or stored as the literal text "null" falls back to the
                // phone number as the chat title.
                if (!TextUtils.isEmpty(chatListMessage.getFromNickName())) {
                    if (chatListMessage.getFromNickName().equals("null")) {
                        intent.putExtra("title", chatListMessage.getUserPhone());
                    } else {
                        intent.putExtra("title", chatListMessage.getFromNickName());
                    }
                } else {
                    intent.putExtra("title", chatListMessage.getUserPhone());
                }
                startActivity(intent);

                // The unread count is reset after the launch and saved through the DAO, so a later
                // initData reload also shows zero.
                chatListMessage.setUnReadCount(0);
                mChatListAdapter.notifyDataSetChanged();

                ChatListMessageDao.getInstance().update(chatListMessage);
            }
        });

        setNewMessageListener();

        getDeviceFamilyData();
    }


    /**
     * Removes any earlier listener first, so this activity has at most one registered with Apps at
     * a time.
     */
    private void setNewMessageListener() {
        if (mChatListMessageNotify != null) {
            Apps.getInstance().removeChatListMessageNotify(mChatListMessageNotify);
        }
        mChatListMessageNotify = new Apps.ChatListMessageNotify() {
            @Override
            public void onNewMessage(final ChatListMessage chatMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only existing rows are replaced; a message from a phone with no row is
                        // not added. Example: list [A, B, C] and a message for C at i = 2 becomes
                        // [C', A, B], and the loop ends because i = 3 equals the size.
                        for (int i = 0; i < mDataList.size(); i++) {
                            ChatListMessage chatListMessage = mDataList.get(i);
                            if (chatMessage.getUserPhone().equals(chatListMessage.getUserPhone())) {
                                mDataList.remove(chatListMessage);
                                mDataList.add(0, chatMessage);
                                mChatListAdapter.notifyDataSetChanged();
                            }
                        }


                    }
                });
            }
        };
        Apps.getInstance().setChatListMessageNotify(mChatListMessageNotify);
    }


    private void initView() {
        mListView = (ListView) findViewById(R.id.chat_list_listview);
    }


    /**
     * Refills in place rather than assigning a new list, because the adapter holds a reference to
     * this one.
     */
    private void initData() {
        if (mDataList != null && !mDataList.isEmpty()) {
            mDataList.clear();
        }
        mDataList.addAll(ChatListMessageDao.getInstance().getList());
    }

    @Override
    protected void onDestroy() {
        // Unregisters so Apps stops posting updates into a destroyed activity.
        if (mChatListMessageNotify != null) {
            Apps.getInstance().removeChatListMessageNotify(mChatListMessageNotify);
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        //判断是否还有新的消息.
        boolean isNew = false;
        // The stored flag is only ever cleared here, never set: if any row still has unread
        // messages it is left as it is.
        for (ChatListMessage chatListMessage : mDataList) {
            if (chatListMessage.getUnReadCount() > 0) {
                isNew = true;
                break;
            }
        }
        if (!isNew) {
            SPHelper helper = new SPHelper(mContext, "robotAppChat");
            helper.putBoolean("chat_have_new_message" + Apps.getInstance().getUserPhone(), false);
        }
        super.onResume();
    }


    private void getDeviceFamilyData() {
        // Asks for the family members of the current device (equipGuid); on code 200 the "rows"
        // array is parsed into User objects and written to the DAO. Any parse failure is caught
        // and only printed, leaving the list unchanged.
        RequestParams params = Utils.getRobotParams(Urls.GET_DEVICE_FAMILY_DATA);
        params.addBodyParameter("equipGuid", Apps.getInstance().getUser_2().getEquipGuid());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        JSONArray array = jsonObject.optJSONArray("rows");
                        List<User> users = JSON.parseArray(array.toString(), User.class);
                        syncFamilyData(users);

                        // syncFamilyData writes only to the DAO, so the in-memory list must be
                        // reloaded to show the result.
                        initData();
                        mChatListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.ToastMessage(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ToastMessage(mContext, "请求失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the loading dialog is
                // dismissed on every path.
                LoadingDialog.getInstance().dismissDialog();
            }
        });
    }


    /**
     * Works on one snapshot of stored rows taken at the start. Only users with role "211" or "111"
     * get a row, and never the signed-in user's own phone. An existing row is refreshed by
     * isFindOldData instead of being saved again. Later, rows whose phone matches no returned user
     * (of any role) are deleted, except the robot row.
     */
    private void syncFamilyData(List<User> users) {
        List<ChatListMessage> chatListMessages = ChatListMessageDao.getInstance().getList();
        for (User user : users) {
            if (user.getUserRole().equals("211") || user.getUserRole().equals("111")) {
                if (!chatListMessages.isEmpty()) {
                    if (isFindOldData(chatListMessages, user.getUserPhone(), user)) {
                        continue;
                    }
                }

                if (!user.getUserPhone().equals(Apps.getInstance().getUserPhone())) {
                    ChatListMessage chatListMessage = new ChatListMessage();
                    chatListMessage.setUid(Apps.getInstance().getUserPhone());
                    chatListMessage.setFrom(Apps.getInstance().getUserPhone());

                    chatListMessage.setUserPhone(user.getUserPhone());

                    // A send time of 0 marks a conversation with no messages yet;
                    // ChatUserInfoActivity uses the same value when it clears a chat.
                    chatListMessage.setSendTime(0L);
                    chatListMessage.setUserUrl(Urls.User_Photo + user.getUserAvatar());
                    chatListMessage.setMessageAccount(user.getUserOpfJid());
                    chatListMessage.setTo(user.getUserPhone());
                    if (!TextUtils.isEmpty(user.getUserRealName())) {
                        chatListMessage.setFromNickName(user.getUserRealName());
                    }

                    ChatListMessageDao.getInstance().save(chatListMessage);
                }
            }
        }
        // The robot row uses the device's equipGuid in place of a phone number; if it already
        // exists, isFindOldData only forces its nickname to "大白".
        if (!isFindOldData(chatListMessages, Apps.getInstance().getUser_2().getEquipGuid(), null)) {
            //插入机器人的聊天数据
            ChatListMessage chatListMessage = new ChatListMessage();
            chatListMessage.setUid(Apps.getInstance().getUserPhone());
            chatListMessage.setFrom(Apps.getInstance().getUserPhone());

            chatListMessage.setSendTime(0L);
            chatListMessage.setUserUrl(Urls.User_Photo + "dabai_photo");
            chatListMessage.setMessageAccount(Apps.getInstance().getUser_2().getEquipOpenfireJid());
            chatListMessage.setTo(Apps.getInstance().getUser_2().getEquipGuid());
            chatListMessage.setUserPhone(Apps.getInstance().getUser_2().getEquipGuid());
            chatListMessage.setFromNickName("大白");

            ChatListMessageDao.getInstance().save(chatListMessage);
        }

        //删除无用的聊天列表数据.
        for (ChatListMessage chatListMessage : chatListMessages) {
            if (!isFindOldMoreData(users, chatListMessage.getUserPhone())) {
                if (!chatListMessage.getUserPhone().equals(Apps.getInstance().getUser_2().getEquipGuid())) {
                    //如果用户列表中没有,删除用户数据.
                    ChatListMessageDao.getInstance().deleteListMessage(chatListMessage.getId());
                }
            }
        }
    }

    /**
     * Linear search by stored user phone (the parameter holds a phone, despite its name), stopping
     * at the first match. With a user, it rewrites nickname and avatar URL when either differs;
     * with null, it forces the robot nickname. Both branches update the DAO and the snapshot
     * entry, and the result only says whether a match was found.
     */
    private boolean isFindOldData(List<ChatListMessage> chatListMessages, String userPhoto, User user) {
        boolean isFind = false;
        for (ChatListMessage chatListMessage : chatListMessages) {
            if (chatListMessage.getUserPhone().equals(userPhoto)) {//说明这个用户已经存在
                isFind = true;
                if (user != null) {
                    if (!TextUtils.equals(user.getUserRealName(), chatListMessage.getFromNickName()) || !(Urls.User_Photo + user.getUserAvatar()).equals(chatListMessage.getUserUrl())) {
                        chatListMessage.setFromNickName(user.getUserRealName());
                        chatListMessage.setUserUrl(Urls.User_Photo + user.getUserAvatar());
                        ChatListMessageDao.getInstance().update(chatListMessage);
                    }
                } else {
                    if (chatListMessage.getFromNickName() == null || !"大白".equals(chatListMessage.getFromNickName())) {
                        chatListMessage.setFromNickName("大白");
                        ChatListMessageDao.getInstance().update(chatListMessage);
                    }
                }
                break;
            }
        }
        return isFind;
    }

    /**
     * True when any returned user has this phone; used to decide which stored rows are stale.
     */
    private boolean isFindOldMoreData(List<User> users, String userPhoto) {
        boolean isFind = false;
        for (User user : users) {
            if (user.getUserPhone().equals(userPhoto)) {//说明这个用户已经存在
                isFind = true;
                break;
            }
        }
        return isFind;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            // "fromClear" is sent by ChatUserInfoActivity after it empties a conversation, so the
            // rows are reloaded from the DAO.
            if (type != null && type.equals("fromClear")) {
                initData();
                mChatListAdapter.notifyDataSetChanged();
            }
        }
        super.onNewIntent(intent);
    }
}
