/*
 * Lists audio categories, each row showing the name and the formatted size of the category's first
 * AudioDetails. The row's status code picks one of two button layouts. "100" and "101" offer a
 * download that POSTs to Urls.ADDAUDIO and writes the returned status back before refreshing.
 * "200" adds a long-press delete that runs on a worker thread and reports back only through the
 * Handler set with setmHandler. Status texts are shown for the waiting, downloading and deleting
 * states.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.AudioCategorys;
import com.dradevio.app.main.bean.resourcemanager.AudioDetails;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.HttpUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AudioAdapter extends BaseAdapter {


    private User mUser;

    private Context mContext;


    /**
     * Holds the holder of the most recently bound row only. The listeners use the holder passed to
     * them as a parameter, not this field.
     */
    private ViewHolder mViewHolder;


    private List<AudioCategorys> audio;

    /**
     * mHandler receives the delete results from the worker thread. It must be set before a delete
     * is confirmed, since the thread calls it directly.
     */
    private Handler mHandler;
    private Message message;

    public AudioAdapter(Context context, User user, List<AudioCategorys> audiocategorys) {

        this.mContext = context;
        this.mUser = user;
        audio = audiocategorys;

    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
        // obtainMessage dereferences the handler, so passing null throws here.
        message = mHandler.obtainMessage();
    }

    @Override
    public int getCount() { //这里决定了大小

        // Each category makes one row, whatever the number of details it holds.
        return audio.size();
    }

    @Override
    public Object getItem(int position) {


        // getItem returns the category's first detail, so a category with an empty detail list
        // throws IndexOutOfBoundsException here, although getView tolerates one.
        return  audio.get(position).audioDetails.get(0);

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The position is copied into a final local so the code below and the listeners share one
        // value.
        final int TempPosition = position;

        if (convertView == null) {//转换缓存view

            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_audio_activity, null);

            mViewHolder.mMusic_Name = (TextView) convertView.findViewById(R.id.Music_Name);
            mViewHolder.mMusic_size = (TextView) convertView.findViewById(R.id.Music_size);


            mViewHolder.Audio_DownLoaded_BT = (RelativeLayout) convertView.findViewById(R.id.audio_downloaded);
            mViewHolder.Audio_UnDownLoaded_BT = (RelativeLayout) convertView.findViewById(R.id.audio_undownload);
            mViewHolder.Downding = (TextView) convertView.findViewById(R.id.downing);


            convertView.setTag(mViewHolder);

        } else {

            mViewHolder = (ViewHolder) convertView.getTag();

            // Recycled rows hide both button layouts first, so each status branch starts blank.
            // The default branch and empty categories therefore leave a recycled row with neither
            // layout showing.
            mViewHolder.Audio_DownLoaded_BT.setVisibility(View.GONE);
            mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.GONE);
        }


        // An empty category clears the name, size and long-press left by the recycled row.
        if (audio.get(TempPosition).audioDetails.size() > 0) {


            final AudioDetails audioDetails = audio.get(TempPosition).audioDetails.get(0);


            mViewHolder.mMusic_Name.setText(audioDetails.adName);
            // adSize must parse as a double, or binding this row throws.
            mViewHolder.mMusic_size.setText(Utils.getFormatSize(Double.parseDouble(audioDetails.adSize)));


            //"100" 可下载
            //"101" 可下载
            //"102" 等待下载
            //"103" 正在下载
            //"105" 删除中
            //"200" 已下载

            switch (audioDetails.isInstall) {

                // "100" and "101" both show the download button. The long press is cleared so a
                // recycled row that last showed "200" cannot start a delete.
                case "100":
                    downloadAudio(TempPosition, mViewHolder,audioDetails);
                    convertView.setOnLongClickListener(null);
                    break;
                case "101":
                    downloadAudio(TempPosition, mViewHolder,audioDetails);
                    convertView.setOnLongClickListener(null);

                    break;
                // The waiting, downloading and deleting states only show a label; both the click
                // and the long-press actions are removed.
                case "102":
                    mViewHolder.Audio_DownLoaded_BT.setVisibility(View.VISIBLE);
                    mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.GONE);
                    mViewHolder.Downding.setText("等待下载");

                    convertView.setOnLongClickListener(null);
                    mViewHolder.Audio_UnDownLoaded_BT.setOnClickListener(null);

                    break;
                case "103":
                    mViewHolder.Audio_DownLoaded_BT.setVisibility(View.VISIBLE);
                    mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.GONE);
                    mViewHolder.Downding.setText("正在下载");

                    convertView.setOnLongClickListener(null);
                    mViewHolder.Audio_UnDownLoaded_BT.setOnClickListener(null);
                    break;
                // "200" is the only status that wires the long-press delete for this detail and
                // this position.
                case "200":

                    mViewHolder.Audio_DownLoaded_BT.setVisibility(View.VISIBLE);
                    mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.GONE);

                    mViewHolder.Downding.setText("已下载");
                    deleteItems(convertView, audioDetails, position);

                    mViewHolder.Audio_UnDownLoaded_BT.setOnClickListener(null);
                    break;
                case "105":
                    mViewHolder.Audio_DownLoaded_BT.setVisibility(View.VISIBLE);
                    mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.GONE);

                    mViewHolder.Downding.setText("正在删除");
                    convertView.setOnLongClickListener(null);
                    mViewHolder.Audio_UnDownLoaded_BT.setOnClickListener(null);

                    break;
                // An unknown status leaves the row's listeners as the recycled view had them.
                default:
                    break;
            }

        } else {
            mViewHolder.mMusic_Name.setText("");
            mViewHolder.mMusic_size.setText("");
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }

    private void deleteItems(final View convertView, final AudioDetails audioDetails, final int position) {
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setMessage("确定删除?");
                builder.setTitle("提示");


                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The delete runs on a new thread because HttpUtils.delete returns its
                        // result directly. This method never dismisses the loading dialog; the
                        // result reaches the UI only as a message to mHandler.
                        LoadingDialog.getInstance().show(mContext,"加载中....");


                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                String url=Urls.AUDIODEL;

                                Map<String,String> params=new HashMap<>();

                                params.put("equipGuid",mUser.getEquipGuid());

                                params.put("audioGuid",audioDetails.adGuid);

                                String result=HttpUtils.delete(url,params);

                                try {

                                    JSONObject object=JSON.parseObject(result);

                                    int code=  object.getInteger("code");

                                    LogUtil.e(""+object.getInteger("code"));

                                    String msg=  object.getString("msg");

                                    // On code 200 the detail is marked "105" in place, and a
                                    // message with what 1 and arg1 set to the position is sent.
                                    // Any other code sends an empty message with what 65520.
                                    // Redrawing is left to the Handler's owner.
                                    if (code==200) {

                                        audioDetails.isInstall="105";

                                        Message message = new Message();
                                        message.what = 1 ;
                                        message.arg1 = position;
                                        mHandler.sendMessage(message);

                                    }else
                                        mHandler.sendEmptyMessage(65520);

                                } catch (Exception e) {

                                    // A parse failure sends the same message as any code other
                                    // than 200.
                                    e.printStackTrace();
                                    LogUtil.e(e.toString());
                                    mHandler.sendEmptyMessage(65520);
                                }

                            }
                        }).start();



                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    private void downloadAudio(final int position,final ViewHolder mViewHolder,final AudioDetails audioDetails) {
        // The download layout is shown and the downloaded layout hidden before the click listener
        // is attached.
        mViewHolder.Audio_DownLoaded_BT.setVisibility(View.GONE);
        mViewHolder.Audio_UnDownLoaded_BT.setVisibility(View.VISIBLE);

        mViewHolder.Audio_UnDownLoaded_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The body sends equipGuid, the detail's adAudioGuid as audioGuid, and its adGuid.
                RequestParams params = Utils.getRobotParams(Urls.ADDAUDIO);

                params.addBodyParameter("equipGuid", mUser.getEquipGuid());

                params.addBodyParameter("audioGuid", audioDetails.adAudioGuid);

                params.addBodyParameter("adGuid", audioDetails.adGuid);

                LoadingDialog.getInstance().show(mContext, "加载中....");

                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException arg0) {

                        // The loading dialog is dismissed on every callback path, including
                        // cancel.
                        LoadingDialog.getInstance().dismissDialog();

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                        LoadingDialog.getInstance().dismissDialog();

                        ToastUtil.ToastFailLoadingMessage(mContext);

                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.getInstance().dismissDialog();

                    }

                    @Override
                    public void onSuccess(String result) {

                        LoadingDialog.getInstance().dismissDialog();

                        try {

                            JSONObject jsonObject = JSON.parseObject(result);

                            int code = jsonObject.getInteger("code");

                            String msg = jsonObject.getString("msg");

                            String installStatus = jsonObject.getString("installStatus");

                            LogUtil.e("code:" + code + "-----------------msg:" + msg);

                            // Codes other than 200 show the generic failure toast rather than the
                            // server msg. Parse failures show the same toast.
                            if (code == 200) {

                                LogUtil.e(msg);

                                // The status is written into the first detail of the category at
                                // the captured position. This is the same object bound as
                                // audioDetails while the list is unchanged. notifyDataSetChanged
                                // then rebinds the row under its new status.
                                audio.get(position).audioDetails.get(0).isInstall = installStatus;

                                notifyDataSetChanged();


                            } else

                                ToastUtil.ToastFailLoadingMessage(mContext);


                        } catch (Exception e) {
                            ToastUtil.ToastFailLoadingMessage(mContext);
                        }
                    }
                });


            }
        });
    }
    /**
     * Stored in each row's tag. It holds both button layouts, so the status branches can switch
     * which one shows.
     */
    static class ViewHolder {

        public TextView mMusic_Name;
        public TextView mMusic_size;

        public RelativeLayout Audio_DownLoaded_BT;
        public RelativeLayout Audio_UnDownLoaded_BT;
        public TextView Downding;



    }
}
