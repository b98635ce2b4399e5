/*
 * Binds WelcomeGuest items to fixed-height rows, each showing a name and an upload status. The
 * list is held by reference, and getView reads each item at call time to fill a cached view
 * holder.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.bean.welcomeguest.WelcomeGuest;
import com.dradevio.app.overall.util.StringUtil;

import java.util.List;

public class WelcomeGuestHomeAdapter extends BaseAdapter {

    private List<WelcomeGuest> WelcomeGuesHomeList;
    private Context mContext;
    static class ViewHolder {
        public TextView ProjectName;
        public TextView ProjectState;
    }

    public WelcomeGuestHomeAdapter(Context context, List<WelcomeGuest> WelcomeGest) {
        WelcomeGuesHomeList = WelcomeGest;
        mContext = context;
    }

    @Override
    public int getCount() {
        return WelcomeGuesHomeList.size();
    }

    @Override
    public Object getItem(int position) {
        return WelcomeGuesHomeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder=null;
        if (convertView==null){
            mViewHolder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.adapter_welcomeguesthome,null);
            // Inflating with a null parent drops the layout's root params, so the row height is
            // set here to 52dp, converted to pixels for the screen density.
            AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,StringUtil.dpTopx(mContext, 52.0F));
            convertView.setLayoutParams(layoutParams);
            mViewHolder.ProjectName=(TextView)convertView.findViewById(R.id.projectName);
            mViewHolder.ProjectState=(TextView)convertView.findViewById(R.id.projectState);
            convertView.setTag(mViewHolder);
        }else{
           mViewHolder=(ViewHolder)convertView.getTag();
        }
        mViewHolder.ProjectName.setText(WelcomeGuesHomeList.get(position).welcomeName);
       // welcomState 0 leaves the status blank, 10 shows "upload failed", and any other value,
       // such as 5, shows "uploading".
       int WelcomState=WelcomeGuesHomeList.get(position).welcomState;
        if (WelcomState==0){
            mViewHolder.ProjectState.setText("");
        }else  if (WelcomState==10){
            mViewHolder.ProjectState.setText("上传失败");
        }else {
            mViewHolder.ProjectState.setText("上传中");
        }
        return convertView;
    }
}
