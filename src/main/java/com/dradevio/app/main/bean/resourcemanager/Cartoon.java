/*
 * Serializable holder of six string fields and a list of CartoonEpisode, with hand-written equals
 * and hashCode over all seven and a reflective toString. equals and hashCode share the same
 * fields, so equal objects hash alike. The episode list is compared through CartoonEpisode.equals,
 * which also weighs that class's isChoice, isEdit and isPlaying flags, so toggling one on a
 * contained episode changes whether two Cartoon objects are equal and what this one hashes to.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class Cartoon implements Serializable {

    private static final long serialVersionUID = 724659141706993091L;
    public String carCoverAddress;
    public String carGuid;
    public String carName;
    public String carType;
    public List<CartoonEpisode> cartoonEpisode;
    public String count;
    public String isAll;
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each field, or 0 for null, is folded in as result = 31 * result + h starting from 1;
        // reordering these steps changes every hash value produced.
        result = prime * result
                + ((carCoverAddress == null) ? 0 : carCoverAddress.hashCode());
        result = prime * result
                + ((carGuid == null) ? 0 : carGuid.hashCode());
        result = prime * result
                + ((carName == null) ? 0 : carName.hashCode());
        result = prime * result
                + ((carType == null) ? 0 : carType.hashCode());
        result = prime * result
                + ((cartoonEpisode == null) ? 0 : cartoonEpisode.hashCode());
        result = prime * result
                + ((count == null) ? 0 : count.hashCode());
        result = prime * result
                + ((isAll == null) ? 0 : isAll.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The getClass comparison rejects subclasses, so equality holds only between plain Cartoon
        // instances.
        if (getClass() != obj.getClass())
            return false;
        Cartoon other = (Cartoon) obj;
        if (carCoverAddress == null) {
            if (other.carCoverAddress != null)
                return false;
        } else if (!carCoverAddress.equals(other.carCoverAddress))
            return false;
        if (carGuid == null) {
            if (other.carGuid != null)
                return false;
        } else if (!carGuid.equals(other.carGuid))
            return false;
        if (carName == null) {
            if (other.carName != null)
                return false;
        } else if (!carName.equals(other.carName))
            return false;
        if (carType == null) {
            if (other.carType != null)
                return false;
        } else if (!carType.equals(other.carType))
            return false;
        if (cartoonEpisode == null) {
            if (other.cartoonEpisode != null)
                return false;
        } else if (!cartoonEpisode.equals(other.cartoonEpisode))
            return false;
        if (count == null) {
            if (other.count != null)
                return false;
        } else if (!count.equals(other.count))
            return false;
        if (isAll == null) {
            if (other.isAll != null)
                return false;
        } else if (!isAll.equals(other.isAll))
            return false;
        return true;
    }
    @Override
    public String toString() {
        //返回一个快速类相关的信息
        String info = "";
        // getFields returns public fields only, so the private serialVersionUID never appears;
        // their order is not promised to match declaration order.
        Field[] declaredFields = this.getClass().getFields();
        for (Field field : this.getClass().getFields()) {
            try {
                // The cartoonEpisode value prints through List.toString, which calls
                // CartoonEpisode.toString for each element and nests its newline-separated text.
                info += field.getName() + "=" + field.get(this) + "\n,";
            } catch (Exception e1) {
            }
        }
        // With no public fields the empty string is kept unchanged, which avoids calling
        // substring(0, -1).
        info = getClass().getSimpleName() + "[" + (declaredFields.length == 0 ? info : (info.substring(0, info.length() - 1))) + "]";
        return info;
    }


}
