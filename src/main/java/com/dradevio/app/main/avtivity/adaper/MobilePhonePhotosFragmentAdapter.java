/*
 * Feeds a RecyclerView with one item_recycler cell per string in the given list, and each string
 * is handed to xUtils' image binder as the image location. The list is held by reference, so the
 * count and images follow the caller's list. The holder also looks up a select button, which this
 * adapter gives no listener.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dradevio.app.R;

import java.util.List;

import org.xutils.x;

public class MobilePhonePhotosFragmentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<String> DataList;

    public MobilePhonePhotosFragmentAdapter(Context context, List<String> dataList) {
        this.mContext = context;
        this.DataList = dataList;
    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        // The binder loads asynchronously, so rebinding a recycled holder points its ImageView at
        // the new location.
        x.image().bind(mHolder.mImageView, DataList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the cell's layout params resolve against the RecyclerView, and
        // false leaves attaching the view to the RecyclerView.
        MyViewHolder mViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycler,parent,false));

        return mViewHolder;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public ImageButton mImageButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView =(ImageView) itemView.findViewById(R.id.id_item_image);
            mImageButton =(ImageButton) itemView.findViewById(R.id.id_item_select);
        }
    }
}
