/*
 * Shows each Cartoons entry as a cell with a cover image loaded through xUtils and its name in
 * 12sp text, reusing recycled cells through the ItemViewTag holder. Tapping a cover starts
 * ListCatoonsView with the cartoon's name under "PartDownLoadCatoonsFlag" and its guid under
 * "cartoonGuid". The opened screen therefore depends on those two extras matching what it reads.
 * The list is kept by reference from the constructor.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.resourcemanager.ListCatoonsView;
import com.dradevio.app.main.bean.resourcemanager.Cartoons;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.List;

import org.xutils.x;

public class MoreCatoonsAdapter extends BaseAdapter {
    private List<Cartoons> CatoonsList;
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams params;
    /**
     * Caches a cell's image and name views in the view's tag so rebinding skips findViewById.
     */
    static class ItemViewTag{
        protected ImageView mIcon;
        protected TextView mName;
    }

    public MoreCatoonsAdapter(Context mContext, List<Cartoons> mCartoonslist) {
        this.CatoonsList = mCartoonslist;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public int getCount() {
        return CatoonsList.size();
    }

    @Override
    public Object getItem(int position) {
        return CatoonsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewTag itemViewTag;
        if (convertView == null) {
            itemViewTag = new ItemViewTag();
            // With a null root the inflater drops the layout_ attributes of the cell's root
            // element, so the cell takes its size from the grid or list hosting it.
            convertView = mInflater.inflate(
                    R.layout.adapter_morecatoons, null);

            itemViewTag.mIcon = (ImageView) convertView
                    .findViewById(R.id.img_catoonlist_item);
            itemViewTag.mName = (TextView) convertView
                    .findViewById(R.id.text_catoonlist_item);

            convertView.setTag(itemViewTag);
        } else {
            itemViewTag = (ItemViewTag) convertView.getTag();
        }
        // Logs each cover address on every bind, including binds of recycled cells while
        // scrolling.
        LogUtil.e(CatoonsList.get(position).carCoverAddress);
        // Display options come from the shared Utils helper and are built again on every bind.
        x.image().bind( itemViewTag.mIcon,CatoonsList.get(position).carCoverAddress, Utils.getImagetRectangleOption("ResourceCatoons",301,212,20));
        // Copied into finals so the click listener keeps this position's values; each bind
        // installs a new listener, replacing the one a recycled cell had.
        final String carName = CatoonsList.get(position).carName;
        final String cartoonGuid = CatoonsList.get(position).carGuid;
        itemViewTag.mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ListCatoonsView.class);
                intent.putExtra("PartDownLoadCatoonsFlag", carName);
                intent.putExtra("cartoonGuid", cartoonGuid);
                // mContext needs to be an Activity, because starting an activity from another
                // context without FLAG_ACTIVITY_NEW_TASK fails.
                mContext.startActivity(intent);
            }
        });
        itemViewTag.mName.setText(carName);
        itemViewTag.mName.setTextSize(12.0f);
        return convertView;
    }
}
