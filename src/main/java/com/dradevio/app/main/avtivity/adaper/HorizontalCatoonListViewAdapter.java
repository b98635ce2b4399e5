/*
 * Feeds a horizontal list with at most five cartoon entries, each drawn as one of two row kinds
 * chosen by the item's type value. Type 0 rows show a title and an image that opens
 * PartDownLoadCatoons for that cartoon. Type 1 rows show only an image that opens ListCatoonsView.
 * getViewTypeCount and getItemViewType tell the list there are two kinds, so a recycled view
 * reaching getView comes from the pool for the item's kind.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.resourcemanager.ListCatoonsView;
import com.dradevio.app.main.avtivity.resourcemanager.PartDownLoadCatoons;
import com.dradevio.app.main.bean.resourcemanager.ResourceCatoons;
import com.dradevio.app.overall.util.LogUtil;

import java.util.List;

/**
 *
 * @ClassName HorizontalCatoonListViewAdapter
 * @Description 水平ListView适配器
 */
public class HorizontalCatoonListViewAdapter extends BaseAdapter {
    private Context mContext;
    Bitmap iconBitmap;
    private LayoutInflater mInflater;
    private List<ResourceCatoons> catoonsList; //资源数据
    private int[] mIconIDs; // 图片ID数组
    private int[] mAction;
    private int selectIndex = -1;
    private final int TYPE_COMSUM = 0;
    private final int TYPE_CHARGE = 1;
    /**
     * Two view kinds, so the list keeps a separate recycle pool for each and getView can cast a
     * reused view's tag to the holder of that kind.
     */
    private final int TYPE_COUNT = TYPE_CHARGE + 1;

    public HorizontalCatoonListViewAdapter(Context context, List<ResourceCatoons> mCatoonslist, int[] ids) {

        this.mContext = context;
        this.mIconIDs = ids;
        this.catoonsList = mCatoonslist;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Caps the shown rows at five: a list of 8 shows 5 and a list of 3 shows 3, so positions
        // past index 4 are never requested.
        return catoonsList.size() < 5 ? catoonsList.size() : 5;
    }

    public Object getItem(int position) {
        return catoonsList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type value other than 0 counts as the second kind for recycling.
        return catoonsList.get(position).getType() == 0 ? TYPE_COMSUM : TYPE_CHARGE;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        LogUtil.e("" + position);
        /***
         * 分类listview 为添加更多listviw分别创建两种ViewHodler
         */
        int type;
        // The switches below compare the raw type with 0 and 1, so only those two values produce a
        // holder, and getView relies on items carrying one of them.
        type = catoonsList.get(position).getType();
        if (convertView == null) {
            switch (type) {
                case TYPE_COMSUM:
                    holder1 = new ViewHolder1();
                    convertView = mInflater.inflate(R.layout.horizontal_catoon_list_item, null);
                    holder1.mImage = (ImageView) convertView.findViewById(R.id.img_catoonlist_item);
                    holder1.mTitle = (TextView) convertView.findViewById(R.id.text_catoonlist_item);
                    convertView.setTag(holder1);
                    break;
                case TYPE_CHARGE:
                    holder2 = new ViewHolder2();
                    convertView = mInflater.inflate(R.layout.horizontal_catoon_list_item_addmore, null);
                    holder2.mImage = (ImageView) convertView.findViewById(R.id.img_catoonlist_item_addmore);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // The recycled view comes from the pool for this item's kind, so its tag holds the
            // matching holder class.
            switch (type) {
                case TYPE_COMSUM:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_CHARGE:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        /***
         * 分别对两种 ListViw进行数据加载
         */
        switch (type) {
            case TYPE_COMSUM:
                // Kept final so the click listener captures this row's cartoon. Each bind replaces
                // the listener set on a reused view.
                final ResourceCatoons resourceCatoons = catoonsList.get(position);
                holder1.mTitle.setText(resourceCatoons.getCatoonName());
                // Every title row uses the same bundled drawable as its image, so no per-cartoon
                // picture is loaded.
                holder1.mImage.setBackground(mContext.getResources().getDrawable(R.drawable.jiqimao));
                holder1.mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PartDownLoadCatoons.class);
                        intent.putExtra("PartDownLoadCatoonsFlag", resourceCatoons.getCatoonName());
                        mContext.startActivity(intent);
                    }
                });

                break;
            case TYPE_CHARGE:
                holder2.mImage.setBackground(mContext.getResources().getDrawable(R.drawable.jiqimao));
                holder2.mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type 1 tile opens the full cartoon list without passing any extra.
                        mContext.startActivity(new Intent(mContext, ListCatoonsView.class));// 加载更多
                    }
                });
                break;
        }
        return convertView;

    }

    public void setSelectIndex(int i) {
        selectIndex = i;
    }

    /***
     * 为布局等控件进行管理初始化
     */
    private static class ViewHolder1 {
        private ImageView mImage;
        private TextView mTitle;
    }

    private static class ViewHolder2 {
        private ImageView mImage;
    }
}
