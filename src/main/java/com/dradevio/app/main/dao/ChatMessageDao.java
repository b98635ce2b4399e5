/*
 * Stores and queries ChatMessage rows in the xUtils database from Apps.getDaoConfig(), through one
 * shared instance built eagerly. Queries match uid to the current user's phone and the userPhone
 * column to the chat partner. They return either the whole conversation oldest first or a page of
 * a given size. getLatestMessages gives the newest page, and getHistoryMessages pages backward
 * from a given sendTime; both return their page oldest first. Errors are printed and become an
 * empty list.
 */
package com.dradevio.app.main.dao;

import com.dradevio.app.main.bean.chat.ChatMessage;
import com.dradevio.app.overall.conf.Apps;

import java.util.Collections;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ChatMessageDao {

    private static ChatMessageDao instance = new ChatMessageDao();

    public static ChatMessageDao getInstance(){
        return instance;
    }

    public List<ChatMessage> getList(String userPhoto){
        List<ChatMessage> chatMessageList = null;
        try {
            // The false flag means not descending, so the whole conversation comes back sorted
            // ascending by sendTime.
            chatMessageList = x.getDb(Apps.getDaoConfig()).selector(ChatMessage.class).
                    where("uid", "=", Apps.getInstance().getUserPhone()).and("userPhone","=",userPhoto).orderBy("sendTime", false).findAll();
            if(chatMessageList == null){
                chatMessageList = Collections.emptyList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            chatMessageList = Collections.emptyList();
        }
        return chatMessageList;
    }

    /**
     * 获取最新的若干条消息记录
     * @param userPhoto
     * @param messageCounts
     * @return
     */
    public List<ChatMessage> getLatestMessages(String userPhoto, int messageCounts){
        List<ChatMessage> chatMessageList = null;
        try {
            // Sorting descending before the limit keeps the newest messageCounts rows. For
            // sendTimes 1 to 10 and a count of 3, the query gives 10, 9, 8.
            chatMessageList = x.getDb(Apps.getDaoConfig()).selector(ChatMessage.class).
                    where("uid", "=", Apps.getInstance().getUserPhone()).and("userPhone","=",userPhoto)
                    .orderBy("sendTime", true).limit(messageCounts).findAll();
            if(chatMessageList != null && chatMessageList.size()>0){
                // Reversing puts the page back in time order, so the example above returns 8, 9,
                // 10.
                Collections.reverse(chatMessageList);
            } else {
                chatMessageList = Collections.emptyList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            chatMessageList = Collections.emptyList();
        }
        return chatMessageList;
    }

    /**
     * 获取历史聊天记录
     * @param userPhoto
     * @param messageCounts
     * @return
     */
    public List<ChatMessage> getHistoryMessages(String userPhoto, long sendTime, int messageCounts){
        List<ChatMessage> chatMessageList = null;
        try {
            chatMessageList = x.getDb(Apps.getDaoConfig()).selector(ChatMessage.class).
                    where("uid", "=", Apps.getInstance().getUserPhone()).and("userPhone","=",userPhoto)
                    .and("sendTime","<",sendTime).orderBy("sendTime", true).limit(messageCounts).findAll();
            if(chatMessageList != null && chatMessageList.size()>0){
                Collections.reverse(chatMessageList);
            } else {
                chatMessageList = Collections.emptyList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            chatMessageList = Collections.emptyList();
        }
        return chatMessageList;
    }

    public void save(ChatMessage notification){
        try {
            x.getDb(Apps.getDaoConfig()).saveBindingId(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(ChatMessage notification){
        try {
            x.getDb(Apps.getDaoConfig()).update(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearRemind(){
        try {
            // Deletes every ChatMessage row, for all uid values and all partners.
            x.getDb(Apps.getDaoConfig()).delete(ChatMessage.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete(int id){
        try {
            x.getDb(Apps.getDaoConfig()).delete(ChatMessage.class, WhereBuilder.b("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
