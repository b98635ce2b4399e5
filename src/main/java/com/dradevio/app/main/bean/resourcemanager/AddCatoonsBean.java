/*
 * Carries an int code, a String msg and a list of Cartoon in public fields, and prints them by
 * reflection over every public field.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class AddCatoonsBean implements Serializable {

    private static final long serialVersionUID = 3531907990563815621L;
    public int code;
    public String msg;
    public List<Cartoon> cartoon;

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
        // Each entry ends in "\n,", so cutting one character leaves a trailing newline, e.g.
        // AddCatoonsBean[code=0\n,msg=null\n,cartoon=null\n].
        info = getClass().getSimpleName() + "[" + (declaredFields.length == 0 ? info : (info.substring(0, info.length() - 1))) + "]";
        return info;
    }
}
