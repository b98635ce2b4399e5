/*
 * Pairs an int code and a String msg with a list of Downloads in public fields, and prints them
 * through a toString that reflects over every public field.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class DownLoadedManagerHomePagerBean implements Serializable {

    private static final long serialVersionUID = -8775526566673982136L;
    public int code;
    public String msg;
    public List<Downloads> downloads;

    @Override
    public String toString() {
        //返回一个快速类相关的信息
        String info = "";
        Field[] declaredFields = this.getClass().getFields();
        for (Field field : this.getClass().getFields()) {
            try {
                info += field.getName() + "=" + field.get(this) + "\n,";
            } catch (Exception e1) {
            }
        }
        // A field whose read throws is left out of the text rather than failing the call; the last
        // comma is then cut.
        info = getClass().getSimpleName() + "[" + (declaredFields.length == 0 ? info : (info.substring(0, info.length() - 1))) + "]";
        return info;
    }
}
