/*
 * Renders family contacts as rows with a display name, phone number, a choice marker shown for
 * chosen contacts, and a divider line that is hidden under the last row. Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.FamilyContactBean;

import java.util.List;

/**
 * 用于显示家人联系页面家属的列表
 */
@SuppressWarnings("ALL")
public class FamilyContactListViewAdapter extends BaseAdapter {

	private Context context;
	private List<FamilyContactBean> familyContactList;


	/**
	 * Leaves context and list null; getCount and getView read them, so only the two-argument
	 * constructor yields an adapter that can be shown.
	 */
	public FamilyContactListViewAdapter() {
		super();
	}

	public FamilyContactListViewAdapter(Context context,List<FamilyContactBean> familyContactList) {
		super();
		this.context = context;
		this.familyContactList = familyContactList;
	}

	@Override
	public int getCount() {
		return this.familyContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.familyContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FamilyContactBean familyContactBean = this.familyContactList.get(position); 
		ViewHolder holder = null; 
		
		if (convertView == null) { 
			convertView = LayoutInflater.from(context).inflate(R.layout.familycontact_item, null); 
			
			holder = new ViewHolder();
			
			holder.choice = (ImageView) convertView.findViewById(R.id.person_choice);
			holder.userName = (TextView) convertView.findViewById(R.id.person_name);
			holder.userPhoneNum = (TextView) convertView.findViewById(R.id.person_tel);
			holder.line = (TextView) convertView.findViewById(R.id.person_line);
			convertView.setTag(holder); 
		} else { 
			holder = (ViewHolder) convertView.getTag(); 
		} 
		String realName = familyContactBean.getUserRealName();
		// Both a Java null and the literal text "null" count as no name, and the phone number is
		// shown in its place.
		if (realName == null || realName.equals("null")) {
			realName = familyContactBean.getUserPhone();
		}
		if (familyContactBean.isChoice()) {
			holder.choice.setVisibility(holder.choice.VISIBLE);
		} else {
			// INVISIBLE, not GONE, so the marker keeps its space in the row whether or not the
			// contact is chosen.
			holder.choice.setVisibility(holder.choice.INVISIBLE);
		}
		
		holder.userName.setText(realName);
		holder.userPhoneNum.setText(familyContactBean.getUserPhone());
		//listview最有一个条目时，隐藏下方灰色分割线
		if (position == this.familyContactList.size() - 1) {
			// With three contacts only position 2 hides the divider; the else branch restores it
			// because a recycled view may come from a former last row.
			holder.line.setVisibility(holder.line.GONE);
		} else {
			holder.line.setVisibility(holder.line.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView choice;
		TextView userName;
		TextView userPhoneNum;
		TextView line;
	}

}
