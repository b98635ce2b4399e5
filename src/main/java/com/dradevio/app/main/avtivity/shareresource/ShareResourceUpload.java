/*
 * Keeps one queue of shared photos, videos and music and uploads them one at a time to an FTP
 * host, then tells a web service about each finished file. The queue is loaded once from
 * ShareResourceDao and written back to it as states and byte offsets change. startUpload connects
 * through ftpConnect when needed and picks the current item. It then sends the item with
 * upLoadFile, or skips straight to uplaodFinishToNet for an item already on the FTP host; that
 * method's completion calls uploadNextData to keep the chain going. Deletes and user taps break
 * into this flow through the shared fields mShareResource, mDeleteingShareResource, isUploading
 * and isUploadingDelete, while network work runs on new threads.
 */
package com.dradevio.app.main.avtivity.shareresource;

import android.text.TextUtils;

import com.dradevio.app.main.bean.ShareResource;
import com.dradevio.app.main.dao.ShareResourceDao;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.LogUtil;
import com.dradevio.app.overall.util.Utils;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareResourceUpload {
	private final String				TAG					= "ShareResourceUpManager";

	private FTPClient					mFTPClient;

	private ShareUploadListen			mShareUploadListen;
	private ShareUploadListen.ShareUploadDeleteListen	mShareUploadDeleteListen;

	private ConnectErrorListener		mConnectError;

	public static final String			SHARED_IMAGE		= "/dradevio/shared/SharedPhoto";
	public static final String			SHARED_VIDEO		= "/dradevio/shared/SharedVideo";
	public static final String			SHARED_MUSIC		= "/dradevio/shared/SharedMusic";

	private String						currDirectory		= SHARED_IMAGE;

	private static ShareResourceUpload	mUpLoadingImp;

	private List<ShareResource>			mDataList			= new ArrayList<ShareResource>();

	/**
	 * The item being uploaded or chosen next. getCanUploadData accepts states 1, 3 and 5. The code
	 * sets 1 when a transfer starts, 5 when the FTP transfer completes, 4 on failure and 2 when
	 * the uploading item is tapped.
	 */
	private ShareResource				mShareResource;
	/**
	 * A delete waiting for an idle connection; ftpConnect or the abort branch of upLoadFile runs
	 * it and clears it.
	 */
	private ShareResource				mDeleteingShareResource;

	/**
	 * Static and overwritten by every getInstanace call, so the last id passed is the host the
	 * next connect uses.
	 */
	private static String				ftpId;

	/**
	 * Last percent handed to the listener, the baseline for throttling; it is reset when each
	 * transfer starts.
	 */
	private int							mShowPercen			= 0;					//显示的进度

	/**
	 * Failed connect attempts in a row; startUpload resets it before each fresh connect.
	 */
	private int							errorTimes			= 0;

	/**
	 * True from the transfer's start until it ends. startUpload refuses a second transfer while it
	 * is set, and deleteFtpFile uses it to choose between aborting and connecting.
	 */
	public boolean						isUploading			= false;				//是否正在上传

	private boolean						isUploadingDelete	= false;				//是否正在上传执行删除

	public void setConnectErrorListener(ConnectErrorListener connectError){
		this.mConnectError = connectError;
	}

	/**
	 * Replaces the host on every call, but builds the instance and loads the stored queue only on
	 * the first call.
	 */
	public static synchronized ShareResourceUpload getInstanace(String id){
		ftpId = id;
		if(mUpLoadingImp == null){
			mUpLoadingImp = new ShareResourceUpload();
			mUpLoadingImp.initData();
		}
		return mUpLoadingImp;
	}

	public void setFTPClientNull(){
		mFTPClient = null;
	}

	/**
	 * Disconnects on a worker thread. With isRetry the queue resumes whether or not the disconnect
	 * throws.
	 */
	public void release(final boolean isRetry){
		new Thread(){
			@Override
			public void run(){
				try{
					LogUtil.e(TAG,"release  disconnect ccc");
					mFTPClient.disconnect(true);
					if(isRetry){
						startUpload();
					}
				}catch(Exception e){
					e.printStackTrace();
					LogUtil.e(TAG,"release Exception eee");
					if(isRetry){
						startUpload();
					}
				}
			}
		}.start();
	}

	private void initData(){
		mDataList.clear();
		mDataList.addAll(ShareResourceDao.getInstance().getList());
	}

	public void addData(ShareResource shareResource){
		mDataList.add(shareResource);
	}

	//获取当前数据
	public List<ShareResource> getDataList(){
		return mDataList;
	}

	//设置上传监听
	public void setUploadListener(ShareUploadListen shareUploadListen){
		this.mShareUploadListen = shareUploadListen;
	}

	//移除上传监听
	public void removeUploadListener(){
		this.mShareUploadListen = null;
	}

	//设置删除的监听
	public void setUploadDeleteListener(ShareUploadListen.ShareUploadDeleteListen shareUploadDeleteListen){
		this.mShareUploadDeleteListen = shareUploadDeleteListen;
	}

	public void removeUploadDeleteListener(){
		this.mShareUploadDeleteListen = null;
	}

	/**
	 * 建立ftp连接
	 */
	private void ftpConnect(){
		new Thread(){
			@Override
			public void run(){
				LogUtil.i(TAG,"ftpConnect");
				//判断是否已经登录ftp，以及连接是否断开 
				if(mFTPClient == null || !mFTPClient.isConnected()){
					try{
						mFTPClient = new FTPClient();
						System.setProperty("ftp4j.activeDataTransfer.acceptTimeout","30000");
						LogUtil.i(TAG,"ftpConnect ftpId = "+ftpId);
						mFTPClient.setAutoNoopTimeout(30000);
						mFTPClient.connect(ftpId,2222);
						mFTPClient.login("anonymous","ftp4j");
						LogUtil.i(TAG,"ftpConnect  success");

						// A pending delete takes priority over uploads; deleteOneFile continues
						// the queue itself through uploadNextData.
						if(mDeleteingShareResource != null){
							deleteOneFile(mDeleteingShareResource);
							mDeleteingShareResource = null;
							isUploadingDelete = false;
						}else{
							startUpload();
						}

					}catch(Exception e){
						e.printStackTrace();
						errorTimes++;
						// Counting from 0, failures one and two retry and the third stops, so
						// there are three attempts in all.
						if(errorTimes<3){
							ftpConnect();
						}
						// This check runs on every failed attempt, so the listener can fire up to
						// three times for one connect.
						if(e.toString().contains("java.net.ConnectException") && mConnectError != null){
							mConnectError.onError();
						}
					}
				}else if(mDeleteingShareResource != null){
					// connected and idle: the delete runs now
					deleteOneFile(mDeleteingShareResource);
					mDeleteingShareResource = null;
					isUploadingDelete = false;
				}
			}
		}.start();
	}

	/**
	 * 更新数据库数据
	 */
	public void updateShareData(){
		if(mShareResource != null){
			ShareResourceDao.getInstance().update(mShareResource);
		}
	}

	/**
	 * 开始上传
	 */
	public void startUpload(){
		if(mDataList != null && mDataList.isEmpty()){
			return;
		}
		if(isUploading){
			return;
		}
		// When not connected, the else branch connects, and ftpConnect calls back here after login
		// to take the connected path.
		if(mFTPClient != null && mFTPClient.isConnected()){
			if(mShareResource == null){
				if(mDataList.size()>0){
					mShareResource = getCanUploadData();
				}
			}
			if(mShareResource != null){
				// State 5 means the FTP copy is complete and only the web service notice is
				// outstanding, so no bytes are sent.
				if(mShareResource.getState() == 5){//如果是已经上线完的是上传到服务器
					uplaodFinishToNet();
				}else{
					if(mFTPClient != null && mFTPClient.isConnected()){
						upLoadFile();
					}
				}
			}
		}else{
			errorTimes = 0;
			mUpLoadingImp.ftpConnect();
		}
	}

	/**
	 * 获取下一个可以上传的数据
	 */
	private ShareResource getCanUploadData(){
		// Returns the first item in list order whose state is 1, 3 or 5. With none left,
		// release(false) drops the connection because there is nothing to send.
		if(mDataList.size()>0){
			for( ShareResource sr : mDataList ){
				if(sr.getState() == 3 || sr.getState() == 1
						|| sr.getState() == 5){
					LogUtil.i(TAG,"getCanUploadData  cc sr = "+sr.getName());
					return sr;
				}
			}
		}
		release(false);
		return null;
	}

	/**
	 * 上传文件
	 */
	private void upLoadFile(){
		new Thread(){
			@Override
			public void run(){
				LogUtil.e(TAG,"upLoadFile ccccc");
				try{
					if(mShareResource.getType() == 1){
						if(!currDirectory.equals(1)){
							mFTPClient.changeDirectory(SHARED_IMAGE);
							currDirectory = SHARED_IMAGE;
						}
					}else if(mShareResource.getType() == 2){
						if(!currDirectory.equals(2)){
							mFTPClient.changeDirectory(SHARED_VIDEO);
							currDirectory = SHARED_VIDEO;
						}
					}else if(mShareResource.getType() == 3){
						if(!currDirectory.equals(3)){
							mFTPClient.changeDirectory(SHARED_MUSIC);
							currDirectory = SHARED_MUSIC;
						}
					}
					File fileMuis = new File(mShareResource.getResourcePath());
					// The transfer reports on its own item, even when a tap makes another one current.
					final ShareResource uploading = mShareResource;
					// Marked as uploading before the listener's start, so a tap arriving during
					// the transfer sees state 1.
					mShareResource.setState(1);
					//上传监听
					if(mShareUploadListen != null){
						synchronized( mShareUploadListen ){
							mShareUploadListen.start(mShareResource); //开始上传
						}
					}
					// Resumes from the stored upedSize, and the server file is named after
					// getName().
					uploadFile(mFTPClient,fileMuis,mShareResource.getUpedSize(),mShareResource.getName(),
							new FTPDataTransferListener(){
								@Override
								public void transferred(int length){
									isUploading = true;
									// The new offset is saved on every chunk (the update
									// below), so an interrupted upload resumes from the last byte
									// received.
									uploading.setUpedSize(uploading.getUpedSize()+length);
									LogUtil.e(
											"ShareResourceUpManager",
											"UpedSize = "+uploading.getUpedSize()+
													"  ,allSize = "+uploading.getSize());
									// For example, 512 of 2048 bytes gives 25. The value is
									// clamped to 100 in case the counted bytes exceed the recorded
									// size.
									int percent = (int)((double)uploading.getUpedSize()
											/(double)uploading.getSize()*100);
									uploading.setPercent((percent<=100)?percent:100);
									//FTP上传中回调 
									if(mShareUploadListen != null){
										// Throttle step in percent points: 5 for images, 1 for
										// videos, 2 for music. Example: an image last shown at 20
										// skips 24, reports 25, and 25 becomes the new baseline.
										int cha = 5;
										if(uploading.getType() == 2){
											cha = 1;
										}else if(uploading.getType() == 3){
											cha = 2;
										}
										if((percent-mShowPercen)>=cha){
											synchronized( mShareUploadListen ){
												mShareUploadListen.percent(uploading,percent);
											}
											mShowPercen = percent;
										}
									}
									ShareResourceDao.getInstance().update(uploading);//更新数据库数据
								}

								@Override
								public void started(){
									LogUtil.e("ShareResourceUpManager","started");
									// Each transfer restarts throttling from 0.
									mShowPercen = 0;
									isUploading = true;
								}

								@Override
								public void failed(){
									isUploading = false;
									LogUtil.e("ShareResourceUpManager","failed");
								}

								@Override
								public void completed(){
									LogUtil.e("ShareResourceUpManager","completed");
									isUploading = false;
									// State 5 is saved before anything else, so if the web notice
									// never happens the item is later sent straight to
									// uplaodFinishToNet instead of being re-uploaded.
									uploading.setState(5);
									ShareResourceDao.getInstance().update(uploading);
									//通知完成
									if(mShareUploadListen != null){
										synchronized( mShareUploadListen ){
											mShareUploadListen.success(uploading);
										}
									}
									// A tap may have moved mShareResource to another item during
									// the transfer; uplaodFinishToNet reads this field, so it must
									// point at the finished file.
									mShareResource = uploading;
									uplaodFinishToNet();
								}

								@Override
								public void aborted(){
									isUploading = false;
									LogUtil.e("ShareResourceUpManager","aborted");
								}
							});
				}catch(Exception e){
					e.printStackTrace();
					isUploading = false;
					LogUtil.e("ShareResourceUpManager","upLoadFile Exception ccccc");
					// After a timeout the client is dropped and the queue retried. release(true)'s
					// disconnect on the null client throws into its catch, which also calls
					// startUpload, and that reconnects because no client exists.
					if(e.toString().contains("java.net.SocketTimeoutException")){
						try{
							mFTPClient.disconnect(false);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						setFTPClientNull();
						release(true);
					}else if(e.toString().contains("it.sauronsoftware.ftp4j.FTPAbortedException")){
						// An abort requested by deleteFtpFile runs the pending delete on this same
						// connection. Other aborts, such as from stopUploadFile, resume the queue
						// with whatever item is current.
						if(isUploadingDelete){
							isUploadingDelete = false;
							if(mDeleteingShareResource != null){
								deleteOneFile(mDeleteingShareResource);
								mDeleteingShareResource = null;
							}else{
								startUpload();
							}
						}else{
							startUpload();
						}
					}else if(mShareResource != null){
						// Any other failure (a missing file, a broken transfer) marks the item
						// failed, which getCanUploadData skips, and the queue goes on over a new
						// connection.
						mShareResource.setState(4);
						ShareResourceDao.getInstance().update(mShareResource);
						if(mShareUploadListen != null){
							synchronized( mShareUploadListen ){
								mShareUploadListen.error(mShareResource);
							}
						}
						mShareResource = null;
						release(true);
					}
				}
			}
		}.start();
	}

	/**
	 * 上传文件实现
	 * 
	 * @param client
	 *            FTPClient实例
	 * @param file
	 *            要上传的文件
	 * @param restartAt
	 *            断点偏移值
	 * @param newName
	 *            new name
	 * @param listener
	 *            文件传输监听器
	 * @throws IllegalStateException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws FTPIllegalReplyException
	 * @throws FTPException
	 * @throws FTPDataTransferException
	 * @throws FTPAbortedException
	 */
	public void uploadFile(FTPClient client,File file, long restartAt,String newName,FTPDataTransferListener listener)
			throws IllegalStateException, FileNotFoundException, IOException,
			FTPIllegalReplyException, FTPException, FTPDataTransferException,
			FTPAbortedException{
		// Checked first so a missing file fails as FileNotFoundException before any FTP command is
		// sent.
		if( !file.exists() ){
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		FileInputStream inputStream;
		try{
			inputStream = new FileInputStream(file);
		}catch(IOException e){
			throw new FTPDataTransferException(e);
		}
		try{
			// The same offset is passed for both the remote restart point and the local stream
			// offset, so the server copy and the local file resume at the same byte.
			client.upload(newName,inputStream,restartAt,restartAt,listener);
		}catch(IllegalStateException e){
			throw e;
		}catch(IOException e){
			throw e;
		}catch(FTPIllegalReplyException e){
			throw e;
		}catch(FTPException e){
			throw e;
		}catch(FTPDataTransferException e){
			throw e;
		}catch(FTPAbortedException e){
			throw e;
		}finally{
			// The stream is closed whatever the upload's outcome, and close errors are ignored.
			if(inputStream != null){
				try{
					inputStream.close();
				}catch(Throwable t){
				}
			}
		}
	}

	/**
	 * 上传完成，通知服务器
	 */
	private void uplaodFinishToNet(){
		// Tells the web service that mShareResource is on the FTP host. This is asynchronous, so
		// the chain continues in the callbacks.
		RequestParams params = Utils.getRobotParams(Urls.SHARE_RESOURCE_UPLOAD_SUCCESS);
		params.addBodyParameter("shareLibEqGuid",Apps.getInstance().getUser_2().getEquipGuid());
		params.addBodyParameter("shareLibName",mShareResource.getName());
		params.addBodyParameter("shareLibSize",String.valueOf(mShareResource.getSize()));

		// The type codes are sent mirrored: type 1 goes out as "3", type 2 as "2", type 3 as "1".
		if(mShareResource.getType() == 1){
			params.addBodyParameter("shareLibType","3");
		}else if(mShareResource.getType() == 2){
			params.addBodyParameter("shareLibType","2");
		}else if(mShareResource.getType() == 3){
			params.addBodyParameter("shareLibType","1");
		}
		x.http().post(params,new Callback.CommonCallback<String>(){

			@Override
			public void onCancelled(CancelledException cex){
			}

			@Override
			public void onError(Throwable ex,boolean isOnCallback){
				LogUtil.e(TAG,"uplaodFinishToNet onError  ex = "+ex.toString());
			}

			@Override
			public void onFinished(){
				// onFinished runs after success or error, so the item leaves the in-memory queue
				// either way. Only a body containing "200" deletes its stored row, so after a
				// failed notice the state-5 row stays in the DAO and is picked up again when the
				// queue is next loaded.
				mDataList.remove(mShareResource);
				uploadNextData();
			}

			@Override
			public void onSuccess(String result){
				LogUtil.e(TAG,"uplaodFinishToNet onSuccess  result = "+result);
				if(!TextUtils.isEmpty(result) && result.contains("200")){
					ShareResourceDao.getInstance().deleteShareResource(mShareResource.getId());
					if(mShareUploadListen != null){
						mShareUploadListen.success(mShareResource);
					}
				}
			}
		});
	}

	/**
	 * Handles a tap on a queue item, matched by name. If nothing is uploading, the tapped item
	 * becomes current and starts. If another item is uploading, the tapped item becomes current
	 * without starting. If the uploading item itself is tapped, it gets state 2 and the next
	 * eligible item is chosen.
	 */
	public synchronized void updataDataState(ShareResource shareResource){
		if(mShareResource == null && mDataList.isEmpty()){
			return;
		}

		if(mShareResource == null || mShareResource.getState() != 1){
			for( ShareResource sr : mDataList ){
				if(shareResource.getName().equals(sr.getName())){
					sr.setState(shareResource.getState());
					mShareResource = sr;
					startUpload();
					break;
				}
			}
		}else if(!shareResource.getName().equals(mShareResource.getName())){
			for( ShareResource sr : mDataList ){
				if(shareResource.getName().equals(sr.getName())){
					sr.setState(shareResource.getState());
					mShareResource = sr;
					break;
				}
			}
		}else{
			mShareResource.setState(2);
			mShareResource = getCanUploadData();
		}

	};

	/**
	 * The abort surfaces as FTPAbortedException in upLoadFile's thread, and that thread decides
	 * what runs next.
	 */
	public void stopUploadFile(){
		LogUtil.e("ShareResourceUpManager","stopUploadFile ccccc111");
		if(mShareResource != null){
			try{
				LogUtil.e("ShareResourceUpManager","stopUploadFile ccccc222");
				mFTPClient.abortCurrentDataTransfer(false);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除ftp上的文件
	 */
	public boolean deleteFtpFile(ShareResource shareResource){
		LogUtil.e(TAG,"deleteFtpFile cc 111");
		// Nothing has reached the server when the item is not uploading and no bytes were sent, so
		// only the local records go and true means the delete is done. A false return means the
		// result arrives later through the delete listener.
		if(shareResource.getState() != 1 && shareResource.getUpedSize() == 0){
			for( ShareResource sr : mDataList ){
				if(shareResource.getName().equals(sr.getName())){
					mDataList.remove(sr);
					// A deleted item that was picked as the next upload must not be sent later.
					if(sr == mShareResource) mShareResource = null;
					ShareResourceDao.getInstance().deleteShareResource(shareResource.getId());
					break;
				}
			}
			return true;
		}

		try{
			isUploadingDelete = true;
			mDeleteingShareResource = shareResource;
			// A running transfer is aborted, and upLoadFile's abort branch performs the delete;
			// otherwise ftpConnect performs it once connected.
			if(isUploading){
				mFTPClient.abortCurrentDataTransfer(false);
			}else{
				ftpConnect();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return false;
	}

	private void deleteOneFile(ShareResource shareResource){
		LogUtil.e(TAG,"deleteOneFile ccc shareResource name ="+shareResource.getName());
		String deleteFile = "";
		if(shareResource.getType() == 1){
			deleteFile = SHARED_IMAGE;
		}else if(shareResource.getType() == 2){
			deleteFile = SHARED_VIDEO;
		}else if(shareResource.getType() == 3){
			deleteFile = SHARED_MUSIC;
		}
		// The upload names the server file after getName().
		String fileName = shareResource.getName();
		// Example: type 2 named "a.mp4" gives "/dradevio/shared/SharedVideo/a.mp4"; a type outside
		// 1 to 3 leaves just "/a.mp4".
		deleteFile = deleteFile+"/"+fileName;
		try{
			LogUtil.e(TAG,"deleteOneFile deleteFile  ="+deleteFile);
			mFTPClient.deleteFile(deleteFile);
			// Removing inside the for-each works here only because the loop breaks right after the
			// removal.
			for( ShareResource sr : mDataList ){
				if(shareResource.getName().equals(sr.getName())){
					mDataList.remove(sr);
					ShareResourceDao.getInstance().deleteShareResource(shareResource.getId());
					break;
				}
			}
			if(mShareUploadDeleteListen != null){
				mShareUploadDeleteListen.onDeletesuccess(shareResource.getName());
			}
			LogUtil.e(TAG,"deleteOneFile success");
			uploadNextData();
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.e(TAG,e.toString());
			// FTP reply 450 means the file is unavailable, so the item is treated as already
			// deleted and its local records are removed like on success.
			if(e.toString().contains("450")){
				for( ShareResource sr : mDataList ){
					if(shareResource.getName().equals(sr.getName())){
						mDataList.remove(sr);
						ShareResourceDao.getInstance().deleteShareResource(shareResource.getId());
						break;
					}
				}
				if(mShareUploadDeleteListen != null){
					mShareUploadDeleteListen.onDeletesuccess(shareResource.getName());
				}
				uploadNextData();
			}else{
				if(mShareUploadDeleteListen != null){
					mShareUploadDeleteListen.onDeleteError(shareResource.getName());
				}
			}
		}
	}

	/**
	 * Becomes null when nothing is eligible, and getCanUploadData has then already dropped the
	 * connection.
	 */
	private void uploadNextData(){
		mShareResource = getCanUploadData();
		if(mShareResource != null){
			startUpload();
		}
	}

	/**
	 * Called from ftpConnect when a connect attempt fails with java.net.ConnectException.
	 */
	public interface ConnectErrorListener{
		public void onError();
	}
}
