/*
 * Shows the download records with name, a status label picked from the status code string, and a
 * formatted size. Rows whose status is "100" get a click that asks the server to retry the
 * download, and every row gets a long press that asks for confirmation and then deletes the file
 * on the server. The retry result is written back into the list and redrawn. The delete result is
 * only posted to mHandler, so the owner must set a handler with setmHandler before a delete is
 * confirmed and must refresh the list itself.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevio.app.R;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.resourcemanager.Downloads;
import com.dradevio.app.main.bean.resourcemanager.ReDownLoadFileBean;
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

//加载下载管理界面的适配器
public class DownLoadManagerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; the retry callback changes tdStatus of an element in place before calling
	 * notifyDataSetChanged.
	 */
	private List<Downloads> downloads;
	private LayoutInflater mInflater;
	/**
	 * Its equipGuid is sent with both the delete and the retry request.
	 */
	private User mUser;
	/**
	 * Gets the delete outcome from the worker thread: message what 4085 when the server answers
	 * code 200, and an empty 65520 for any other code or an unreadable reply.
	 */
	private Handler mHandler;
	
	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public DownLoadManagerAdapter(Context context,User user,List<Downloads> downloads){
		this.mContext=context;
		this.mInflater=LayoutInflater.from(context);
		this.mUser = user;
		this.downloads = downloads;
	}
	
	@Override
	public int getCount() {
		return downloads.size();
	}

	@Override
	public Object getItem(int position) {
		return downloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mholder;
		if(convertView==null){
			mholder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.adapter_dabai_downloadmanager, null);
			mholder.mResourceName=(TextView) convertView.findViewById(R.id.resource_name);
			mholder.mResourceID=(TextView) convertView.findViewById(R.id.resource_idnum);
			mholder.mResourceState=(TextView) convertView.findViewById(R.id.resource_state);
			mholder.mResourceSize=(TextView) convertView.findViewById(R.id.resource_size);
			convertView.setTag(mholder);
		}else{
			mholder=(ViewHolder) convertView.getTag();
			mholder.mResourceState.setVisibility(View.VISIBLE);
		}
		// The color is reset on every bind because the failed case turns it red; without this a
		// recycled row would stay red after its item changes.
		mholder.mResourceState.setTextColor(-7101777);
		
		Log.i("当前条目的位置是", position+"");
		mholder.mResourceName.setText(downloads.get(position).tdFileName);
		Log.i("当前条目的位置是", "方法执行了");
		//下载状态 200 已下载 100 下载失败 101 未下载 102 等待下载 103 下载中 105 正在删除
		switch (downloads.get(position).tdStatus) {
		case "101":
			mholder.mResourceState.setText("未下载");
			// Clearing the listener matters for recycled rows: a view that last showed a failed
			// item would otherwise still retry on click.
			convertView.setOnClickListener(null);
			break;
		case "102":
			mholder.mResourceState.setText("等待下载");
			convertView.setOnClickListener(null);
			break;
		case "200":
			mholder.mResourceState.setText("已下载");
			convertView.setOnClickListener(null);
			break;
		case "100":
			mholder.mResourceState.setText("下载失败");
			mholder.mResourceState.setTextColor(Color.RED);
			// Only this status installs a click listener; the other cases clear it.
			againDownload(convertView, position);
			break;
		case "103":
			mholder.mResourceState.setText("正在下载..");
			convertView.setOnClickListener(null);
			break;
		case "105":
			mholder.mResourceState.setText("正在删除");
			convertView.setOnClickListener(null);
			break;

		default:
			break;
		}
		//文件大小
		mholder.mResourceSize.setText(Utils.getFormatSize(Double.parseDouble(downloads.get(position).tdFileSize)));
		
		//长按删除
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			// Returning true consumes the long press, so a failed row does not also fire its retry
			// click.
			@Override
			public boolean onLongClick(View v) {
				//提示框
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("确定删除?");
				builder.setTitle("提示");
				//确定
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// HttpUtils.delete returns the reply as a string, so the request
								// runs on its own thread and reports back through the handler
								// rather than touching views.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										Map<String, String> newparams=new HashMap<>();
										newparams.put("equipGuid", mUser.getEquipGuid());
										// The list is read when the user confirms, using the
										// position captured at bind time.
										newparams.put("fileGuid", downloads.get(position).tdFileGuid);
										String doGet = HttpUtils.delete(Urls.DOWNLOADManagerDelOne,newparams);
										try {
											// A reply that is not JSON, or has no integer code,
											// throws here and is handled by the catch below.
											JSONObject json=JSON.parseObject(doGet);
											int code=json.getInteger("code");
											LogUtil.e(""+json.getInteger("code"));
											json.getString("msg");
											if(code==200){
												Message msg2=new Message();
												msg2.what=4085;
												mHandler.sendMessage(msg2);
											}else{
												mHandler.sendEmptyMessage(65520);
											}
										} catch (Exception e) {
											// If the response cannot be parsed, the failure code
											// is sent so the screen still gets a result.
											e.printStackTrace();
											if(mHandler!=null){
												mHandler.sendEmptyMessage(65520);
											}
										}
									}
								}).start();
						
							}
						});
				//取消
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return true;
			}
		});
		
		
		return convertView;
	}
	
	static class ViewHolder {
		//条目名称
		public TextView mResourceName;
		//ID号码
		public TextView mResourceID;
		//文件的大小
		public TextView mResourceSize;
		//状态
		public TextView mResourceState;
	}
	
	//下载管理下载失败重试下载
	public void againDownload(View converview,final int position){
		converview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingDialog.getInstance().show(mContext, "加载中....");
				RequestParams mrequestparams=Utils.getRobotParams(Urls.ReDOWNLOAD);
				mrequestparams.addBodyParameter("equipGuid", mUser.getEquipGuid());
				mrequestparams.addBodyParameter("fileGuid", downloads.get(position).tdFileGuid);
				x.http().request(HttpMethod.GET, mrequestparams, new Callback.CommonCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						LoadingDialog.getInstance().dismissDialog();
						try {
							ReDownLoadFileBean redown=JSON.parseObject(result, ReDownLoadFileBean.class);
							// On code 200 the server's new status replaces the entry's status and
							// the list redraws; for example a returned "102" makes the next
							// getView show the waiting label and clear this retry click.
							if(redown.code==200){
								downloads.get(position).tdStatus=redown.download.tdStatus;
								DownLoadManagerAdapter.this.notifyDataSetChanged();
							}else{
								ToastUtil.ToastFailLoadingMessage(mContext);
							}
						} catch (Exception e) {
							// A parse failure is only logged: no toast is shown and the status
							// stays as it was.
							e.printStackTrace();
						}

					}
					
					@Override
					public void onFinished() {
						// Each callback also dismisses the loading dialog, so it closes whichever
						// path the request takes.
						LoadingDialog.getInstance().dismissDialog();
					}
					
					@Override
					public void onError(Throwable arg0, boolean arg1) {
						ToastUtil.ToastFailLoadingMessage(mContext);
						LoadingDialog.getInstance().dismissDialog();
					}
					
					@Override
					public void onCancelled(Callback.CancelledException arg0) {
						LoadingDialog.getInstance().dismissDialog();
					}
				});
			}
			
		});
	}
	
	
}
