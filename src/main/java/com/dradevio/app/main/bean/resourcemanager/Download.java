/*
 * Serializable holder of six public string fields with a reflective toString and no equals or
 * hashCode of its own, so instances compare by identity.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Download implements Serializable {

    private static final long serialVersionUID = -2862919177119019382L;

    public String tdCategoryGuid;
    public String tdEqGuid;
    public String tdFileGuid;
    public String tdFileName;
    public String tdFileSize;
    public String tdStatus;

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
        // Cutting one character removes the comma after the last entry, e.g.
        // Download[tdCategoryGuid=null\n,...,tdStatus=null\n] for a fresh object, in getFields
        // order.
        info = getClass().getSimpleName() + "[" + (declaredFields.length == 0 ? info : (info.substring(0, info.length() - 1))) + "]";
        return info;
    }
}
