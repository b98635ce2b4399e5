/*
 * Reads and writes ChatListMessage rows through the xUtils database opened with
 * Apps.getDaoConfig(), using one shared instance built eagerly. Reads are scoped to the current
 * user by matching the uid column to Apps.getInstance().getUserPhone(), while save, update and
 * delete act on the given object or id alone. Every DbException is printed and swallowed, so
 * callers get an empty list or null instead of an error.
 */
package com.dradevio.app.main.dao;

import com.dradevio.app.main.bean.chat.ChatListMessage;
import com.dradevio.app.overall.conf.Apps;

import java.util.Collections;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ChatListMessageDao {

    private static ChatListMessageDao instance = new ChatListMessageDao();

    public static ChatListMessageDao getInstance(){
        return instance;
    }

    public List<ChatListMessage> getList(){
        List<ChatListMessage> chatListMessageList = null;
        try {
            // The true flag makes xUtils sort descending, so the row with the newest sendTime
            // comes first.
            chatListMessageList = x.getDb(Apps.getDaoConfig()).selector(ChatListMessage.class).
                    where("uid", "=", Apps.getInstance().getUserPhone()).orderBy("sendTime", true).findAll();
            if(chatListMessageList == null){
                chatListMessageList = Collections.emptyList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            // Collections.emptyList() is immutable, so callers must not add to the list returned
            // on failure or when no rows are found.
            chatListMessageList = Collections.emptyList();
        }
        return chatListMessageList;
    }

    public ChatListMessage getChatListMessage(String userPhone){
        ChatListMessage chatListMessage = null;
        try {
            // Returns the first row for this contact under the current uid, or null when none
            // matches or the query fails.
            chatListMessage = x.getDb(Apps.getDaoConfig()).selector(ChatListMessage.class).where("uid", "=", Apps.getInstance().getUserPhone())
                    .and("userPhone","=",userPhone).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatListMessage;
    }

    public void save(ChatListMessage notification){
        try {
            x.getDb(Apps.getDaoConfig()).saveBindingId(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(ChatListMessage notification){
        try {
            x.getDb(Apps.getDaoConfig()).update(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteListMessage(long id){
        try {
            x.getDb(Apps.getDaoConfig()).delete(ChatListMessage.class, WhereBuilder.b("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
