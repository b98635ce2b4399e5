/*
 * Shows one text row per HeadAction, with a background that depends on that item's selected flag.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.welcomeguest.HeadAction;

import java.util.List;

/**
 * 自定义适配 -> 按选中状态显示背景
 *
 */

public class AddHeadActionAdapter extends ArrayAdapter<HeadAction> {

	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<HeadAction> Data;
	
	public AddHeadActionAdapter(Context context,HeadAction[] values) {
		super(context, R.layout.activity_addheadaction, values);
		
		// The inflater is taken from the ArrayAdapter's own context.
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private static class Holder{
		
		public TextView textView;
		
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_addheadaction, parent,false);
			
			holder = new Holder();
			holder.textView = (TextView) convertView.findViewById(R.id.headaction);
			convertView.setTag(holder);
			
		}else {
			holder = (Holder) convertView.getTag();
		}

		// The text and the background are both set on every bind, so a recycled row never keeps
		// the previous item's selection look.
		holder.textView.setText(getItem(position).getHeadName());

		if (getItem(position).getIsSelectd()) {
			
			convertView.setBackgroundResource(R.drawable.welcomeheader_bg_choice);
			
		}else {
			convertView.setBackgroundResource(R.drawable.welcomeheader_bg_unchoice);
		}

		return convertView;
	}
	
	
}
