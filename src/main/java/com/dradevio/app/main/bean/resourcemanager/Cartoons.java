/*
 * Carries four public string fields with no equals or hashCode of its own, so two instances match
 * only when they are the same object; toString lists the fields by reflection.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Cartoons implements Serializable {

    private static final long serialVersionUID = -2681355493136248497L;
    public String carCoverAddress;
    public String carGuid;
    public String carName;
    public String carType;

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
        // For these four fields the result reads
        // Cartoons[carCoverAddress=...\n,...,carType=...\n], with the trailing comma removed.
        info = getClass().getSimpleName() + "[" + (declaredFields.length == 0 ? info : (info.substring(0, info.length() - 1))) + "]";
        return info;
    }
}
