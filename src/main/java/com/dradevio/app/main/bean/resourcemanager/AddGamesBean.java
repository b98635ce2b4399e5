/*
 * Pairs an int code and a String msg with a list of Games in public fields, printed by a
 * reflective toString that skips the private serialVersionUID.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class AddGamesBean implements Serializable {

    private static final long serialVersionUID = -1753815214452217672L;
    public int code;
    public String msg;
    public List<Games> games;

    @Override
    public String toString() {
        //返回一个快速类相关的信息
        String info = "";
        Field[] declaredFields = this.getClass().getFields();
        for (Field field : this.getClass().getFields()) {
            try {
                // A field that cannot be read is dropped silently instead of failing the whole
                // call.
                info += field.getName() + "=" + field.get(this) + "\n,";
            } catch (Exception e1) {
            }
        }
        info = getClass().getSimpleName() + "[" + (declaredFields.length == 0 ? info : (info.substring(0, info.length() - 1))) + "]";
        return info;
    }
}
