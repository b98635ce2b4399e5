/*
 * Shows Games as cells with a cover, a name and an uninstall button. Confirming the dialog sends a
 * delete request for that game on the user's equipment from a background thread. The request needs
 * the User given to the three-argument constructor and a Handler set through setHandler before the
 * tap. On code 200 the game's isInstall is updated and a message with what=1 and arg1 set to the
 * position is posted. Any other code, or any exception while a handler is set, posts empty message
 * 65520 instead.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.AddGamesBeanTest;
import com.dradevio.app.main.bean.resourcemanager.Games;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.HttpUtils;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class MoreGamesAdapter extends BaseAdapter {
    private List<Games> gameList;
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams params;
    private User mUser;

    /**
     * Receives the uninstall results; its Looper decides which thread handles them, so the code
     * that creates it has to make sure that thread can touch the UI.
     */
    private Handler handler;

    public Handler getHandler() {
        return handler;
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Assigns no fields, so gameList, mContext and the inflater stay null for this instance.
     */
    public MoreGamesAdapter(ArrayList<AddGamesBeanTest> mList, Context mContext) {
    }

    static class ItemViewTag {
        protected RelativeLayout mButton;
        protected ImageView mIcon;
        protected TextView mName;
    }

    /**
     * mUser stays null with this constructor, so an uninstall tap throws inside the request thread
     * and ends in the catch, which reports failure.
     */
    public MoreGamesAdapter(Context mContext, List<Games> mResourceGames) {
        this.gameList = mResourceGames;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }
    public MoreGamesAdapter(Context mContext,User user, List<Games> mResourceGames) {
        this.gameList = mResourceGames;
        this.mContext = mContext;
        this.mUser = user;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemViewTag itemViewTag;
        if (convertView == null) {
            itemViewTag = new ItemViewTag();
            convertView = mInflater.inflate(
                    R.layout.horizontal_game_list_item, null);

            itemViewTag.mIcon = (ImageView) convertView
                    .findViewById(R.id.img_list_item);
            itemViewTag.mName = (TextView) convertView
                    .findViewById(R.id.text_list_item);
            // The uninstall button; it is the only view in the cell that gets a listener.
            itemViewTag.mButton = (RelativeLayout) convertView.findViewById(R.id.bt_linear_unload);

            convertView.setTag(itemViewTag);
        } else {
            itemViewTag = (ItemViewTag) convertView.getTag();
        }
        x.image().bind( itemViewTag.mIcon,gameList.get(position).gameCoverAddress, Utils.getImagetRectangleOption("ResourceGame",208,208,20));
        itemViewTag.mName.setText(gameList.get(position).gameName);
        // A fresh listener is installed on every bind, so a recycled cell's button always acts on
        // the position it currently shows.
        itemViewTag.mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定卸载?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The loading dialog is shown on the UI thread before the request
                                // starts; nothing in this file hides it again.
                                LoadingDialog.getInstance().show(mContext,"加载中....");
                                // uninstall request runs off the UI thread; result goes back through the handler
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                        // A new request map is built on each tap; it shadows the
                                        // params layout field inside this method.
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("equipGuid", mUser.getEquipGuid());
                                        params.put("gameGuid", gameList.get(position).gameGuid);
                                        String sb = HttpUtils.delete(Urls.GameDEL, params);
                                        // A null or non-JSON response, a missing "code", or an
                                        // unset handler throws here. The catch reports it as a
                                        // failure when a handler is set.
                                            JSONObject mJson = JSON.parseObject(sb);
                                            // installStatus is read before the code is checked,
                                            // but it is stored on the game only when the code is
                                            // 200.
                                            String installStatus =mJson.getString("installStatus");
                                            int code = mJson.getInteger("code");
                                            LogUtil.e(code + "");
                                            mJson.getString("msg");
                                            Message   message=handler.obtainMessage();
                                            if (code == 200) {
                                                // Example: uninstalling the game in row 3 with code
                                                // 200 updates gameList[3].isInstall and posts
                                                // what=1, arg1=3, which lets the receiver refresh
                                                // that row.
                                                gameList.get(position).isInstall=installStatus;
                                                message.what=1;
                                                message.arg1=position;
                                                handler.sendMessage(message);
                                            }else{
                                                // Any code other than 200 is reported with the same
                                                // empty message as the exception path.
                                                handler.sendEmptyMessage(65520);
                                            }

                                        }catch (Exception e ){
                                            LogUtil.e(String.valueOf(e));
                                            if (handler != null) {
                                                handler.sendEmptyMessage(65520);
                                            }
                                        }
                                    }
                                }).start();

                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel only closes the dialog; no request is sent.
                                dialog.dismiss();
                            }
                        });
                // A new dialog is built on each tap of the button.
                builder.create().show();
            }
        });

        return convertView;
    }


}
