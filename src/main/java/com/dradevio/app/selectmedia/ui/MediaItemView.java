/*
 * Grid cell view for picking media. setImageDrawable binds a MediaModel and picks the look by its
 * type: it loads a photo through the image fetcher, queues a video thumbnail on the shared
 * VideoThumbThread and delivers it through mHandle, or shows a centered camera button. Checkbox
 * changes go to the checked listener, which can refuse them, and accepted changes are written back
 * to the bound model. Taps on the whole cell report the position given to setOnClickListener.
 */
package com.dradevio.app.selectmedia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.imageLoader.lib.bitmap.ImageWorkFactory;
import com.imageLoader.lib.util.DensityUtil;
import com.imageLoader.lib.util.StringUtil;
import com.dradevio.app.R;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.util.ImgTask;
import com.dradevio.app.selectmedia.util.VideoThumbThread;

public class MediaItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {

  /**
   * Layout params inflated for ivPhoto, kept so each rebind can undo the smaller centered params
   * used for the camera cell.
   */
  private RelativeLayout.LayoutParams mIvPhotoLp;
  final Context mContext;
  private onMediaItemCheckedListener listener;
  private VideoThumbThread mVt;
  private ImageView ivPhoto;
  private CheckBox cbPhoto;
  private ImageView ivVideoIcon;
  private ImageView ivPhotoMask;
  /**
   * True only while setSelected changes the checkbox, so that programmatic change skips the
   * checked listener.
   */
  private boolean isCheckAll;
  private onMediaItemClickListener l;
  private int position;

  private MediaItemView(Context context) {
    super(context);
    this.mContext = context;
  }

  public MediaItemView(Context context, onMediaItemCheckedListener listener, VideoThumbThread vt) {
    this(context);
    LayoutInflater.from(context).inflate(R.layout.layout_mediaitem, this, true);
    this.listener = listener;
    this.mVt = vt;
    setOnClickListener(this);
    ivPhoto = (ImageView) findViewById(R.id.iv_photo_lpsi);
    cbPhoto = (CheckBox) findViewById(R.id.cb_photo_lpsi);
    ivVideoIcon = (ImageView) findViewById(R.id.iv_video);
    ivPhotoMask = (ImageView) findViewById(R.id.iv_photo_mash);
    cbPhoto.setOnCheckedChangeListener(this);
    mIvPhotoLp = (RelativeLayout.LayoutParams) ivPhoto.getLayoutParams();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    boolean isMaxChecked = false;
    // A true result from the listener means the change is refused, for example when a selection
    // limit is reached; the listener is never consulted during setSelected.
    if (!isCheckAll) isMaxChecked = listener.onCheckedChanged(dataItem, buttonView, isChecked);
    if (isMaxChecked) {
      // Unchecking here fires this method again with isChecked false, so the refused box ends
      // unchecked instead of keeping the rejected state.
      cbPhoto.setChecked(false);
    } else {
      if (isChecked) {
        ivPhotoMask.setVisibility(View.VISIBLE);
      } else {
        ivPhotoMask.setVisibility(View.INVISIBLE);
      }
      dataItem.setChecked(isChecked);
    }
  }

  private MediaModel dataItem;

  public void setImageDrawable(MediaModel item) {
    // Every rebind first resets the placeholder, layout, checkbox and video badge, because the
    // previous item may have changed them.
    ivPhoto.setImageResource(R.drawable.ic_picture_loadfailed);
    dataItem = item;
    ivPhoto.setLayoutParams(mIvPhotoLp);

    cbPhoto.setVisibility(View.VISIBLE);
    ivVideoIcon.setVisibility(View.INVISIBLE);
    if (dataItem.getmType() == 10002) {
      ivPhoto.setImageResource(R.drawable.btn_camera_selector);
      cbPhoto.setVisibility(View.GONE);
      ivPhotoMask.setVisibility(View.INVISIBLE);

      // Camera cell uses a fixed 60dp square centered in the parent instead of the full-cell
      // params.
      RelativeLayout.LayoutParams lp =
          new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 60F),
              DensityUtil.dip2px(mContext, 60F));
      lp.addRule(RelativeLayout.CENTER_IN_PARENT);
      ivPhoto.setLayoutParams(lp);
    }
    if (dataItem.getmType() == 10000) {
      ImageWorkFactory.getFetcher().loadImage(dataItem.getmPhoto().getOriginalPath(), ivPhoto, R.drawable.ic_picture_loadfailed);
    }
    if (dataItem.getmType() == 10001) {
      VideoThumbThread.ImgLisener il = new VideoThumbThread.ImgLisener() {

        @Override
        public void onComplete(Bitmap bmp, String path) {
          // Drops a thumbnail for any path other than the item bound now, since this view may have
          // been rebound before the task finished.
          if (StringUtil.isEquals(path, dataItem.getmVideo().getOriginalPath())) {
            // The bitmap goes through mHandle so setImageBitmap runs on the thread whose looper
            // the Handler is bound to.
            Message msg = mHandle.obtainMessage(1);
            msg.obj = bmp;
            mHandle.sendMessage(msg);
          }
        }
      };
      ImgTask it = new ImgTask();
      it.lisener = il;
      it.path = dataItem.getmVideo().getOriginalPath();
      mVt.addTask(it);
      ivVideoIcon.setVisibility(View.VISIBLE);
      ivVideoIcon.setImageResource(R.drawable.video_icon);
    }


  }

  @Override
  public void setSelected(boolean selected) {

    // Ignored until an item is bound, because onCheckedChanged writes to dataItem.
    if (dataItem != null) {
      isCheckAll = true;
      cbPhoto.setChecked(selected);
      isCheckAll = false;
    }
  }

  public void setOnClickListener(onMediaItemClickListener l, int position) {
    this.l = l;
    this.position = position;
  }

  public interface onMediaItemCheckedListener {
    /*
     * 多选监听器
     */
    boolean onCheckedChanged(MediaModel media, CompoundButton chkCtrl, boolean isChecked);
  }

  public interface onMediaItemClickListener {
    void onMediaItemClick(int position);

  }

  /**
   * Created with no Looper argument, so it binds to the looper of the thread that constructs this
   * view; message 1 carries a video thumbnail bitmap.
   */
  Handler mHandle = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case 1:
          Bitmap bmp = (Bitmap) msg.obj;
          ivPhoto.setImageBitmap(bmp);
          break;
        default:
          break;
      }
    }
  };

  @Override
  public void onClick(View v) {
    if (l != null) {
      l.onMediaItemClick(position);
    }
  }

}
