/*
 * Lists games with an icon, a name and an install button whose look and action depend on each
 * game's isInstall status code, for example "100" or "200". Rows whose isNull flag is set are
 * shown as blank placeholders. A press on an installable game's button opens a confirm dialog and
 * then POSTs to Urls.ADDGAME. On a 200 reply the returned status is written back into the shared
 * Games object, and notifyDataSetChanged makes getView redraw the button. With the "addmore" type,
 * the first nine positions also carry section header text.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradevio.app.R;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.Games;
import com.dradevio.app.main.bean.resourcemanager.InstallGame;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LoadingDialog;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.Utils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 现实多个游戏，包括热点和普通游戏
 *
 */
public class AddGamesAdapter extends BaseAdapter {


    /**
     * mUser supplies the equipGuid sent with each install request. The constructor keeps the
     * caller's list reference, so the caller and the status writes made after an install both act
     * on the same list.
     */
    private User mUser;
    private List<Games> gameList;
    private Context mContext;
    /**
     * Types selects the header layout in distinguishHotOrCommon. It is dereferenced with equals
     * there, so setType must be called before the first getView.
     */
    private String Types;

    private int DownLoadMore;

    public int getDownLoadMore() {
        return DownLoadMore;
    }

    public AddGamesAdapter(Context mContext, User mUser, List<Games> gameList) {
        this.gameList = gameList;
        this.mContext = mContext;
        this.mUser = mUser;
    }

    public String getType() {
        return Types;
    }

    public void setType(String types) {
        Types = types;
    }

    @Override
    public int getCount() {
        LogUtil.e("集合的大小是:" + gameList.size());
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

        // The item is read before the view is inflated or recycled, so a position outside the list
        // throws before any view work is done.
        final Games games = gameList.get(position);

        ViewHolder viewHolder = null;
        // A fresh row is inflated only when no recycled view is offered. Otherwise the holder
        // saved in the tag is reused, and every field it holds must be reset below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_addgames, null);

            viewHolder.Type = (TextView) convertView.findViewById(R.id.gameType);

            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.addgame_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.addgame_name);
            viewHolder.mButton = (Button) convertView.findViewById(R.id.addgame_state);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header is set before the placeholder check, so placeholder rows still take part in
        // the header layout.
        distinguishHotOrCommon(position, viewHolder);

        // Placeholder rows hide their content and drop the row's click listener. The button's own
        // listener is left in place, but the button is invisible.
        if (games.isNull) {

            viewHolder.mIcon.setVisibility(View.INVISIBLE);
            viewHolder.mName.setVisibility(View.INVISIBLE);
            viewHolder.mButton.setVisibility(View.INVISIBLE);

            convertView.setOnClickListener(null);

        } else {

            // The cover is loaded asynchronously into the recycled ImageView, which replaces any
            // image bound earlier to that view.
            x.image().bind(viewHolder.mIcon, games.gameCoverAddress, Utils.getImagetRectangleOption("ResourceGame", 301, 205, 20));

            viewHolder.mName.setText(games.gameName);


            // Each branch resets the background, the text and the button listener, because a
            // recycled row still carries the previous game's state. Only "100" and "101" attach
            // the install listener, and the default branch blanks the text.
            switch (games.isInstall) {

                case "100": //可下载 ---> 可点击
                    viewHolder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.resource_uninstall));
                    viewHolder.mButton.setText("安装");
                    viewHolder.mButton.setTextSize(10);

                    installGames(games, viewHolder);

                    break;

                case "105": //正在删除 ---> 不可点击
                    viewHolder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));

                    viewHolder.mButton.setText("正在删除");
                    viewHolder.mButton.setTextSize(10);
                    viewHolder.mButton.setOnClickListener(null);
                    break;


                case "102": //等待安装 ---> 不可点击
                    viewHolder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));

                    viewHolder.mButton.setText("等待安装");
                    viewHolder.mButton.setTextSize(10);

                    viewHolder.mButton.setOnClickListener(null);
                    break;

                case "101": //安装 ---> 可点击
                    viewHolder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.resource_uninstall));
                    viewHolder.mButton.setText("安装");
                    installGames(games, viewHolder);

                    break;

                case "200": //已安装 ---> 不可点击
                    viewHolder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
                    viewHolder.mButton.setText("已安装");
                    viewHolder.mButton.setOnClickListener(null);
                    break;


                case "103": //正在安装 ---> 不可点击
                    viewHolder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
                    viewHolder.mButton.setText("正在安装");
                    viewHolder.mButton.setTextSize(10);
                    viewHolder.mButton.setOnClickListener(null);
                    break;
                default:
                    viewHolder.mButton.setBackground(mContext.getResources().getDrawable(R.drawable.resource_install));
                    viewHolder.mButton.setText(null);
                    viewHolder.mButton.setOnClickListener(null);
                    break;
            }


            // Visibility is restored here because a recycled view may last have shown a
            // placeholder, which left all three views invisible.
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            viewHolder.mName.setVisibility(View.VISIBLE);
            viewHolder.mButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * 分别热门和普通游戏
     */
    private void distinguishHotOrCommon(int position, ViewHolder viewHolder) {


        // Trace for "addmore": positions 0 and 6 show the two section titles; 1, 2, 7 and 8 keep a
        // visible but empty header; 3 to 5 and every position from 9 on hide it. For example,
        // position 7 is visible and empty, and position 12 is gone. "findmore" hides every header,
        // and any other value leaves the header as the recycled view had it.
        if (Types.equals("addmore")) {

            //从第 9 项起 让 type 不可见
            if (position < 9) {

                switch (position) {
                    case 0:


                        viewHolder.Type.setText("热门推荐");
                        viewHolder.Type.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                    case 2:
                        viewHolder.Type.setText(null);
                        viewHolder.Type.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                    case 4:
                    case 5:
                        viewHolder.Type.setText(null);
                        viewHolder.Type.setVisibility(View.GONE);
                        break;

                    case 6:
                        viewHolder.Type.setText("普通资源");
                        viewHolder.Type.setVisibility(View.VISIBLE);
                        break;

                    case 7:
                    case 8:

                        viewHolder.Type.setText(null);
                        viewHolder.Type.setVisibility(View.VISIBLE);
                        break;
                }

            } else {

                viewHolder.Type.setVisibility(View.GONE);

            }

        } else if (Types.equals("findmore")) {

            viewHolder.Type.setVisibility(View.GONE);

        }

    }

    /**
     * 安装按钮
     *
     * @param games      当前游戏
     * @param viewHolder 一坨控件
     */
    public void installGames(final Games games, final ViewHolder viewHolder) {
        //添加监听
        final String gameSize = games.gameSize;


        // gameSize must parse as a double. The parse runs while the row is bound, so a bad value
        // throws inside getView rather than on the press.
        final double size = Double.parseDouble(gameSize);

        final String formatSize = Utils.getFormatSize(size);


        // The dialog text is built once per bind and captured by the listener, so it reflects the
        // size at bind time.
        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("确定安装?");
        stringBuffer.append("\n");
        stringBuffer.append("应用大小是:");
        stringBuffer.append(formatSize);


        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定安装?");
                builder.setMessage(stringBuffer.toString());
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // The body pairs this device's equipGuid with the game's gameGuid.
                        RequestParams robotParams = Utils.getRobotParams(Urls.ADDGAME);


                        robotParams.addBodyParameter("equipGuid", mUser.getEquipGuid());
                        robotParams.addBodyParameter("gameGuid", games.gameGuid);


                        // The loading dialog is shown before the request. It is dismissed in
                        // onSuccess and again in onFinished, so error and cancel paths close it
                        // too.
                        LoadingDialog.getInstance().show(mContext, "加载中..");
                        x.http().request(HttpMethod.POST, robotParams, new Callback.CommonCallback<String>() {
                            @Override
                            public void onCancelled(CancelledException arg0) {

                                LogUtil.e("onCancelled");

                            }

                            @Override
                            public void onError(Throwable exc, boolean arg1) {

                                ToastUtil.ToastFailLoadingMessage(mContext);
                                LogUtil.e("onError--------------" + exc.toString());
                            }

                            @Override
                            public void onFinished() {
                                LoadingDialog.getInstance().dismissDialog();

                                LogUtil.e("onFinished");
                            }

                            @Override
                            public void onSuccess(String result) {
                                LoadingDialog.getInstance().dismissDialog();

                                LogUtil.e(result);
                                try {
                                    InstallGame installGame = JSON.parseObject(result, InstallGame.class);
                                    // On code 200 the server's installStatus replaces the game's
                                    // isInstall, and notifyDataSetChanged re-runs getView so the
                                    // switch redraws the button. Any other code shows the server's
                                    // msg as a toast.
                                    if (installGame.code == 200) {


                                        games.isInstall = installGame.installStatus;
                                        notifyDataSetChanged();
                                    } else {

                                        Toast.makeText(mContext, installGame.msg, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {

                                    // A reply that fails to parse is only logged, and the game's
                                    // status stays as it was.
                                    LogUtil.e("有异常");

                                }

                            }
                        });
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }

                });

                builder.create().show();
            }
        });

    }

    /**
     * Stored as the row view's tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public Button mButton;
        public ImageView mIcon;
        public TextView Type;

        public TextView mName;
    }


}
