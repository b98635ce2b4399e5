package com.dradevio.app.overall.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.main.bean.BuinessMessage;
import com.dradevio.app.main.bean.Msg;
import com.dradevio.app.main.bean.Notice;

import org.jivesoftware.smack.packet.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XMPP 报文解析
 */
public class XmppHelper {
    private static final Pattern TYPE_PROPERTY = Pattern.compile(
            "<name>type</name>\\s*<value[^>]*>([^<]*)</value>");

    /**
     * 取报文属性 type 的值（order/business/notice），没有时返回null
     */
    public String xmlGetProperty(String xml) {
        if (xml == null) {
            return null;
        }
        Matcher m = TYPE_PROPERTY.matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * 过滤离线消息：带延迟标记（离线存储）的返回false，实时消息返回true
     */
    public boolean fifterOfflineMsg(String xml) {
        return xml != null && !xml.contains("urn:xmpp:delay") && !xml.contains("jabber:x:delay")
                && !xml.contains("Offline Storage");
    }

    public Msg jsonToOrderMsg(Message message) {
        JSONObject json = JSON.parseObject(message.getBody());
        if (json == null) {
            return null;
        }
        Msg msg = new Msg();
        msg.setModule(json.getString("module"));
        msg.setAction(json.getString("action"));
        msg.setFeatures(json.getString("features"));
        msg.setParameter(json.getString("parameter"));
        msg.setContent(json.getString("content"));
        msg.setSender(message.getFrom());
        return msg;
    }

    public BuinessMessage jsonToBuinessMsg(Message message) {
        JSONObject json = JSON.parseObject(message.getBody());
        if (json == null) {
            return null;
        }
        BuinessMessage bm = new BuinessMessage();
        bm.setModule(json.getString("module"));
        bm.setAction(json.getString("action"));
        String parameters = json.getString("parameters");
        bm.setParameters(parameters != null ? parameters : json.getString("parameter"));
        bm.setNotice(json.getObject("notice", Notice.class));
        bm.setFrom(message.getFrom());
        return bm;
    }
}
