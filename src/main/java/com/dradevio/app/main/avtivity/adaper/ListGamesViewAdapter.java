/*
 * Binds ListGamesViewAdapterBean items to list rows that show name and size, and in edit mode a
 * selection marker, both driven by each bean's isEdit and isChoice getters. Unlike the cartoon
 * adapter, it attaches no row click handling. A static position-to-Boolean map is replaced and
 * filled with false for every position by the main constructor. All instances share that map
 * through the static accessors.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.resourcemanager.ListGamesViewAdapterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListGamesViewAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Static and keyed by row position, so building a second adapter replaces the map that code
     * holding the first one reads through getIsSelected.
     */
    private static HashMap<Integer, Boolean> isSelected;
	private List<String> items = new ArrayList<>();
	private Context context;
    private Boolean currentItemSelected=false;
    private List<ListGamesViewAdapterBean> mList;
    private Boolean isshow;
	/**
	 * isedit only sets the isshow field; each row's edit column follows its bean's isEdit instead.
	 */
	public  ListGamesViewAdapter(Context context,ArrayList<ListGamesViewAdapterBean> listGamesViewAdapterBeans,boolean isedit) {
		this.context=context;
		this.mList = listGamesViewAdapterBeans;
		this.isshow=isedit;
        isSelected = new HashMap<Integer, Boolean>();
        // This call must come after mList is assigned; with three beans the map becomes {0=false,
        // 1=false, 2=false}, and positions added to the list later get no entry.
        initDate();
	}

	/**
	 * Assigns no fields, so this instance's context and list stay null.
	 */
	public ListGamesViewAdapter(Context mContext, ListGamesViewAdapterBean parseObject) {
	}

    private void initDate(){    
        for(int i=0; i<mList.size();i++) {
            getIsSelected().put(i,false);
        }
    }

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListGamesViewAdapterBean listGamesViewAdapterBean = mList.get(position);
        ViewHolder mHolder = null;
		// Inflates a row only when there is no recycled view, and caches its children in a
		// ViewHolder stored as the view's tag.
		if(convertView == null){
            mHolder = new ViewHolder();
            convertView=View.inflate(context, R.layout.adapter_listgames_view, null);
            mHolder.lefteditview=(LinearLayout) convertView.findViewById(R.id.select_right_linear);
            mHolder.edit_selector=(ImageView) convertView.findViewById(R.id.select_right_img);
            mHolder.name=(TextView) convertView.findViewById(R.id.listview_games_namedetail);
            mHolder.size=(TextView) convertView.findViewById(R.id.listview_games_namesize);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind because recycled rows keep their previous state.
        if(listGamesViewAdapterBean.isEdit()){
    		mHolder.lefteditview.setVisibility(View.VISIBLE);
    	}else{
    		mHolder.lefteditview.setVisibility(View.GONE);
    	}
        if(listGamesViewAdapterBean.isChoice()){
            mHolder.edit_selector.setBackgroundResource(R.drawable.xuanzhong);
        }else{
            mHolder.edit_selector.setBackgroundResource(R.drawable.resource_edit_bg);
        }
        mHolder.name.setText(listGamesViewAdapterBean.getName());
        // The size string is shown as stored, with no formatting.
        mHolder.size.setText(listGamesViewAdapterBean.getSize());
    	return convertView;
    }
    public static class ViewHolder {
        public TextView name;

        public TextView size;

        public LinearLayout lefteditview;
        public ImageView edit_selector;
    }
    public Boolean isShowLeftView(Boolean isshow){
        this.isshow=isshow;
        return isshow;
    }
	public void addItem(String item)
    {
        items.add(item);
    }
    /**
     * Returns the live shared map, which stays null until the main constructor has run once.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ListGamesViewAdapter.isSelected = isSelected;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
	

}
