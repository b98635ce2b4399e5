package com.dradevio.app.main.bean.setting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of rows. "lengh" is written under that exact key by toJsonString, so the spelling is
 * part of the JSON.
 */
public class SettingChildrenPage implements Serializable {
    private static final long serialVersionUID = 1L;
    private int lengh;
    private List<Rows> rows;

    public void setLengh(int lengh){
        this.lengh=lengh;
    }
    public int getLengh(){
        return this.lengh;
    }
    public void setRows(List<Rows> rows){
        this.rows=rows;
    }
    public List<Rows> getRows(){
        return this.rows;
    }

    /**
     * 获取Json格式的属性
     */
    public  String toJsonString(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("lengh",this.lengh);
            JSONArray arrayChild=new JSONArray();
            // rows must be non-null here, or size() throws; call allOpen first to guarantee a
            // list.
            for(int i=0;i<rows.size();i++){
                Rows row=rows.get(i);
                JSONObject jsonChild=new JSONObject();
                jsonChild.put("guid",row.getGuid());
                jsonChild.put("number",row.getNumber());
                jsonChild.put("name",row.getName());
                jsonChild.put("value",row.getValue());
                arrayChild.put(jsonChild);
            }
            jsonObject.put("rows",arrayChild);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Only guarantees a non-null rows list, using an empty one when unset. Returns this for
     * chaining.
     */
    public  SettingChildrenPage allOpen(){
        List<Rows> datas=getRows();
        if (datas==null){
            datas=new ArrayList<Rows>();
            setRows(datas);
        }
        return this;
    }
}
