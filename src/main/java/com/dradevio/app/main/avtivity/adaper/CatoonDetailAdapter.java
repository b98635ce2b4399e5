/*
 * Shows a cartoon's episodes as square tiles, each with its 1-based number and a look chosen by
 * the episode's isInstall status string. The constructor keeps the caller's episode list and works
 * out the tile size from the screen width. getView reuses recycled views through ViewHolder and
 * maps each status code to a background, icons, a label and a click handler. Tapping a tile in
 * status "100" or "101" calls downCatoon, which POSTs the episode to the server and, on code 200,
 * writes the returned status back into the list and redraws.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.CartoonEpisode;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The list reference is kept, not copied, so the caller and the download callback both change the
 * same episodes that the tiles read.
 */
public class CatoonDetailAdapter extends BaseAdapter {


    private Context mContext;
    private List<CartoonEpisode> mList;
    private User mUser;
    private String cartoonGuid;
    /**
     * Side length in pixels of every square tile, used for both the width and the height of its
     * layout params.
     */
    private int mSmallViewWidth;
    /**
     * getView matches isInstall against numeric strings such as "100" and "200", not against these
     * three constants.
     */
    public static final String undownload   ="undownload";
    public static final String downloading  ="downloading";
    public static final String downloaded   ="downloaded";

    /**
     * Leaves every field unset, while getCount and getView read mList, so a working adapter needs
     * the four-argument constructor.
     */
    public CatoonDetailAdapter() {


    }

    /**
     * mCatoonEpisode must be non-null because its toString is called first, and user must be
     * non-null for downCatoon to read the equipment guid.
     */
    public CatoonDetailAdapter(Context context, User user, String cartoonGuid, List<CartoonEpisode> mCatoonEpisode) {
        LogUtil.e(mCatoonEpisode.toString());

        mContext = context;
        mUser = user;
        mList = mCatoonEpisode;
        this.cartoonGuid = cartoonGuid;
        //获取屏幕宽度计算小图片的大小
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Takes 12dp off the screen width, splits the rest into six columns with integer division,
        // then takes 9dp off each. For example, if 12dp is 36px and 9dp is 27px on a 1080px
        // screen: (1080 - 36) / 6 = 174, and 174 - 27 = 147px.
        mSmallViewWidth = (screenWidth - StringUtil.dpTopx(context, 12.0F)) / 6 - StringUtil.dpTopx(context, 9.0F) ;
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
        // The position serves as the id, so ids follow list order rather than a particular
        // episode.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.i("" + position);
        // Final copy that the click listeners capture; it holds the same value as position.
        final int TempPosition = position;
        ViewHolder mViewHolder = null;
        // Layout params are sized only when a view is inflated, so recycled views keep the size
        // they were given then.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.add_catoons_items_bt, parent, false);
            //设置参数
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // Creates params when the inflated view has none; otherwise it resizes the existing
            // ones in place.
            if (params == null) {
                params = new AbsListView.LayoutParams(mSmallViewWidth, mSmallViewWidth);
            } else {
                params.height = mSmallViewWidth;
                params.width = mSmallViewWidth;
            }
            convertView.setLayoutParams(params);

            mViewHolder.mCatoon_First = (TextView) convertView.findViewById(R.id.catoon_first);
            mViewHolder.mUnDownload_Icon = (ImageView) convertView.findViewById(R.id.undownload_icon);
            mViewHolder.mCatoonSize = (TextView) convertView.findViewById(R.id.catoonSize);
            mViewHolder.mIcon_Downloaded = (ImageView) convertView.findViewById(R.id.icon_downloaded);
            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // A null status throws NullPointerException here. Any status not listed falls to default,
        // which shows only the label and cannot be tapped.
        switch (mList.get(TempPosition).isInstall) {
            // "100" and "101" are handled the same way: not-installed background, download icon,
            // formatted size, and a tap starts downCatoon. ceSize must parse as a double, since a
            // null or non-numeric value throws inside getView.
            case "100":
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.resource_uninstall));
                mViewHolder.mCatoon_First.setText("" + (TempPosition + 1));
                mViewHolder.mUnDownload_Icon.setVisibility(View.VISIBLE);
                mViewHolder.mCatoonSize.setText(Utils.getFormatSize(Double.parseDouble(mList.get(position).ceSize)));
                mViewHolder.mCatoonSize.setVisibility(View.VISIBLE);
                mViewHolder.mIcon_Downloaded.setVisibility(View.GONE);
                // A listener is set on every bind because a recycled view may still carry one from
                // another position, which is also why the other cases set it to null.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downCatoon(TempPosition);
                    }
                });
                break;
            case "101":
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.resource_uninstall));
                mViewHolder.mCatoon_First.setText("" + (TempPosition + 1));
                mViewHolder.mUnDownload_Icon.setVisibility(View.VISIBLE);
                mViewHolder.mCatoonSize.setText(Utils.getFormatSize(Double.parseDouble(mList.get(position).ceSize)));
                mViewHolder.mCatoonSize.setVisibility(View.VISIBLE);
                mViewHolder.mIcon_Downloaded.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downCatoon(TempPosition);
                    }
                });

                break;
            // "102", "103" and "105" show the installed background with a waiting, downloading or
            // deleting label and accept no taps.
            case "102":
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
                mViewHolder.mCatoon_First.setText("" + (TempPosition + 1));
                mViewHolder.mUnDownload_Icon.setVisibility(View.GONE);
                mViewHolder.mCatoonSize.setText("等待下载");
                mViewHolder.mCatoonSize.setVisibility(View.VISIBLE);
                mViewHolder.mIcon_Downloaded.setVisibility(View.GONE);
                convertView.setOnClickListener( null);
                break;
            case "103":
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
                mViewHolder.mCatoon_First.setText("" + (TempPosition + 1));
                mViewHolder.mUnDownload_Icon.setVisibility(View.GONE);
                mViewHolder.mCatoonSize.setText("正在下载");
                mViewHolder.mCatoonSize.setVisibility(View.VISIBLE);
                mViewHolder.mIcon_Downloaded.setVisibility(View.GONE);
                convertView.setOnClickListener( null);
                break;
            case "105":
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
                mViewHolder.mCatoon_First.setText("" + (TempPosition + 1));
                mViewHolder.mUnDownload_Icon.setVisibility(View.GONE);
                mViewHolder.mCatoonSize.setText("正在删除");
                mViewHolder.mCatoonSize.setVisibility(View.VISIBLE);
                mViewHolder.mIcon_Downloaded.setVisibility(View.GONE);
                convertView.setOnClickListener( null);
                break;
            // "200" hides the size and shows the downloaded icon.
            case "200":
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
                mViewHolder.mCatoon_First.setText("" + (TempPosition + 1));
                mViewHolder.mUnDownload_Icon.setVisibility(View.GONE);
                mViewHolder.mCatoonSize.setVisibility(View.GONE);
                mViewHolder.mIcon_Downloaded.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(null);
                break;
            default:
                // No background is set here, so a recycled view keeps the background from the
                // position it last showed.
                mViewHolder.mCatoon_First.setText("" + (TempPosition + 1));
                mViewHolder.mUnDownload_Icon.setVisibility(View.GONE);
                mViewHolder.mCatoonSize.setVisibility(View.GONE);
                mViewHolder.mIcon_Downloaded.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
                break;
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView mCatoon_First;
        public ImageView mUnDownload_Icon;
        public TextView mCatoonSize;
        public ImageView mIcon_Downloaded;
    }

    /**
     * Sends the equipment guid, this cartoon's guid and the tapped episode's guid as POST body
     * parameters to the ADDCARTOON request built by Utils.getRobotParams.
     */
    private void downCatoon(final int TempPosition) {
         RequestParams robotParams = Utils.getRobotParams(Urls.ADDCARTOON);
        robotParams.addBodyParameter("equipGuid", mUser.getEquipGuid());
        robotParams.addBodyParameter("cartoonGuid", cartoonGuid);
        robotParams.addBodyParameter("ceGuid", mList.get(TempPosition).ceGuId);
        HttpMethod method = HttpMethod.POST;

        // The dialog is dismissed in every callback path; with the xUtils callback, onFinished
        // runs after success, error or cancellation.
        LoadingDialog.getInstance().show(mContext, "加载中....",false);
        x.http().request(method, robotParams, new Callback.CommonCallback<String>() {


            @Override
            public void onCancelled(CancelledException cex) {
                LoadingDialog.getInstance().dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {


                LoadingDialog.getInstance().dismissDialog();

                // Network or server failures only show the generic failure toast, and the
                // episode's status stays as it was.
                ToastUtil.ToastFailLoadingMessage(mContext);

            }

            @Override
            public void onFinished() {
                LoadingDialog.getInstance().dismissDialog();

            }

            @Override
            public void onSuccess(String Response) {

                LogUtil.e(Response);
                LoadingDialog.getInstance().dismissDialog();
                try {

                    JSONObject json = JSON.parseObject(Response);

                    // Malformed JSON, or a missing code that fails unboxing to int, throws into
                    // the catch below and shows the failure toast instead of msg.
                    int code = json.getInteger("code");
                    String msg = json.getString("msg");

                    if (code == 200) {
                        // Replaces the status with the server's installStatus. For example, if
                        // "100" becomes "102", the next bind shows the waiting label and removes
                        // the tile's click handler.
                        mList.get(TempPosition).isInstall= json.getString("installStatus");
                        notifyDataSetChanged();
                    }
                    // The server's msg is shown for every parsed response, including codes other
                    // than 200.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {

                    ToastUtil.ToastFailLoadingMessage(mContext);


                }


            }
        });
    }


}
