/*
 * Pairs an int code and a String msg with a list of CartoonEpisode, printed by a reflective
 * toString; equality is inherited from Object, so it is by identity only.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class CatoonDetail implements Serializable {

    private static final long serialVersionUID = -6778214708744982683L;
    public int code;
    public String msg;
    public List<CartoonEpisode> cartoonEpisode;

    @Override
    public String toString() {
        //返回一个快速类相关的信息
        String info = "";
        Field[] declaredFields = this.getClass().getFields();
        for (Field field : this.getClass().getFields()) {
            try {
                // The list prints through CartoonEpisode.toString, so each episode's multi-line
                // text is nested inside this one.
                info += field.getName() + "=" + field.get(this) + "\n,";
            } catch (Exception e1) {
            }
        }
        info = getClass().getSimpleName() + "[" + (declaredFields.length == 0 ? info : (info.substring(0, info.length() - 1))) + "]";
        return info;
    }
}
