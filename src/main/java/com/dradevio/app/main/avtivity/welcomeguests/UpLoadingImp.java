/*
 * Uploads one welcome-guest record to a server one piece at a time: head actions and words first,
 * then photo, voice, video, QR-code image and face file. The record's upload state picks the stage
 * to run. Each stage either sends a request or, when its field is empty, calls nextStep, which
 * advances the state, persists the record and re-enters startUpload. Before each file stage a GET
 * asks the server for free space, and the file is posted only if it fits. Request callbacks
 * advance on success or count an error and retry the same stage, and progress and messages go to
 * an optional view.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.text.TextUtils;

import com.dradevio.app.main.bean.User;
import com.dradevio.app.main.bean.WelcomeBean;
import com.dradevio.app.main.dao.WelcomeBeanDao;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.FileSizeUtil;
import com.dradevio.app.overall.util.MD5;
import com.dradevio.app.overall.util.Utils;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A single shared instance obtained through getInstanace, so all callers work on the same record
 * being uploaded.
 */
public class UpLoadingImp implements UpLoadingPresenter {
	/**
	 * Created lazily under the class lock in getInstanace.
	 */
	private static UpLoadingImp mUpLoadingImp;
	/**
	 * May be null at any time; every use is guarded, so uploads keep running while no view is
	 * attached.
	 */
	private UpLoadingView mUpLoadingView;
	/**
	 * Supplies the equipment GUID for space queries and file uploads, so it must be set through
	 * setmUser before any file stage runs.
	 */
	private User mUser;
	/**
	 * Latest request handle, cancelled by stopUploadTask; only the head-action PUT and the file
	 * POSTs are stored here, not the space query.
	 */
	private Callback.Cancelable request;
	/**
	 * Last percentage computed by whichever progress callback ran most recently.
	 */
	private int upLoadingProgress;

	/**
	 * Stage numbers held in the record's upload state; nextStep adds one, so the order of these
	 * values is the upload order, running from 1 to 7.
	 */
	public static final int HEADACTION = 1;
	public static final int IMAGE = 2;
	public static final int VOICE = 3;
	public static final int VIDEO = 4;
	public static final int RQCODE = 5;
	public static final int FACE = 6;
	/**
	 * Terminal state: startUpload deletes the stored record and starts over with an empty one.
	 */
	public static final int UPLOAD_FINISH = 7;

	private String tag = "upload";

	/**
	 * Record being uploaded; its upload state and error count drive startUpload and are persisted
	 * after each change.
	 */
	private WelcomeBean welcomeBean = new WelcomeBean();


	/**
	 * Being synchronized keeps two threads from each creating an instance on first use.
	 */
	public synchronized static UpLoadingImp getInstanace() {
		if (mUpLoadingImp == null) {
			mUpLoadingImp = new UpLoadingImp();
		}
		return mUpLoadingImp;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}
	public UpLoadingView getmUpLoadingView() {
		return mUpLoadingView;
	}
	public WelcomeBean getWelcomeBean() {
		return welcomeBean;
	}
	public void setWelcomeBean(WelcomeBean welcomeBean) {
		this.welcomeBean = welcomeBean;
	}
	public void setmUpLoadingView(UpLoadingView mUpLoadingView) {
		SoftReference<UpLoadingView> sr = new SoftReference<UpLoadingView>(mUpLoadingView);
		this.mUpLoadingView = sr.get();
	}

	/**
	 * Detaching the view leaves the upload running; callbacks then skip their UI updates.
	 */
	public void removemUpLoadingView() {
		mUpLoadingView = null;
	}

	// Runs the upload stage for the current state; gives up after three failures.
	public void startUpload() {
		// The error count is checked first, so once it reaches three no stage runs, including the
		// finish step.
		if (welcomeBean.getUploadErrorTimes() >= 3) {
			stopUploadTask();
		} else {
			if (welcomeBean.getUploadState() == HEADACTION) {
				upLoadingHeadInputFile();
			} else if (welcomeBean.getUploadState() == IMAGE) {
				upLoadingPhotosFile();
			} else if (welcomeBean.getUploadState() == VOICE) {
				upLoadingVoiceFile();
			} else if (welcomeBean.getUploadState() == VIDEO) {
				upLoadingVideoFile();
			} else if (welcomeBean.getUploadState() == RQCODE) {
				upLoadingRQFile();
			} else if (welcomeBean.getUploadState() == FACE) {
				upLoadingFaceFile();
			} else if (welcomeBean.getUploadState() == UPLOAD_FINISH) {
				// Deleting by id and then replacing the bean removes the finished record from
				// storage and from memory.
				WelcomeBeanDao.getInstance().delete(welcomeBean.getId());
				welcomeBean = new WelcomeBean();
				if (mUpLoadingView != null) {
					mUpLoadingView.onTaskFinish();
				}
			}
		}
	}
	/**
	 * An id of 0 marks a record that has never been saved, so it is inserted; any other id updates
	 * the existing row. Called after each state or error-count change so the stored copy matches
	 * memory.
	 */
	public void updateWelcomeData() {
		if (welcomeBean.getId() == 0) {
			WelcomeBeanDao.getInstance().save(welcomeBean);
		} else {
			WelcomeBeanDao.getInstance().update(welcomeBean);
		}
	}
	/**
	 * Builds the multipart body for one file upload. Type codes are photo 0, voice 1, video 2, QR
	 * code 3 and face 4, as chosen in askForTheSpaceFromServer. The MD5 of the same file goes
	 * alongside it.
	 */
	private RequestParams setRequesParams(String originalPath, String wcGuid, String type) {
		RequestParams robotParams = Utils.getRobotParams(Urls.WelcomeGuestsUpLoad);
		robotParams.addBodyParameter("wcGuid", wcGuid);
		robotParams.addBodyParameter("eqGuid", mUser.getEquipGuid());
		robotParams.addBodyParameter("file", new File(originalPath));
		robotParams.addBodyParameter("md5", MD5.md5sum(originalPath));
		robotParams.addBodyParameter("type", type);
		return robotParams;
	}

	/**
	 * Builds the PUT body for head action, words and face settings. Each optional field is added
	 * only when non-empty, so a record with only a face type sends just wcGuid and expreType.
	 */
	private RequestParams setHeadParams(String wcGuid, String headAction, String word) {
		RequestParams robotParams = Utils.getRobotParams(Urls.WelcomeGuestsAddActionAndWord);
		robotParams.addBodyParameter("wcGuid", wcGuid);
		if (!TextUtils.isEmpty(headAction)) {
			robotParams.addBodyParameter("headAction", headAction);
		}
		if (!TextUtils.isEmpty(word)) {
			robotParams.addBodyParameter("word", word);
		}
		if (!TextUtils.isEmpty(welcomeBean.getFaceType())) {
			robotParams.addBodyParameter("expreType", welcomeBean.getFaceType());
		}
		if (!TextUtils.isEmpty(welcomeBean.getFaceAudioString())) {
			robotParams.addBodyParameter("faceWord", welcomeBean.getFaceAudioString());
		}
		if (!TextUtils.isEmpty(welcomeBean.getFaceHead())) {
			robotParams.addBodyParameter("faceHeadAction", welcomeBean.getFaceHead());
		}
		return robotParams;
	}

	/**
	 * Sends the PUT when image words, image head action or face type is set, and skips the stage
	 * otherwise. Face words and face head action are only extras and do not trigger the request on
	 * their own.
	 */
	@Override
	public void upLoadingHeadInputFile() {
		if (!TextUtils.isEmpty(welcomeBean.getImageAudioString()) || !TextUtils.isEmpty(welcomeBean.getImageHead())
				|| !TextUtils.isEmpty(welcomeBean.getFaceType())) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传头部动作");
			}
			String getmHeadActionLoaction = welcomeBean.getImageHead();

			String inputContext = welcomeBean.getImageAudioString();

			RequestParams setRequesParams = setHeadParams(welcomeBean.getWelcomeGuid(), getmHeadActionLoaction,
					inputContext);
			// Storing the handle lets stopUploadTask cancel this PUT.
			request = x.http().request(HttpMethod.PUT, setRequesParams, new UpLoadingInputHeadCallback());
		} else {

			// Nothing to send, so this goes straight on to the photo stage.
			nextStep();
		}
	}

	/**
	 * The file stages share one pattern: skip when the path is empty, otherwise show a title and
	 * ask the server for space before uploading.
	 */
	@Override
	public void upLoadingPhotosFile() {
		if (!TextUtils.isEmpty(welcomeBean.getImage())) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传照片");
			}
			askForTheSpaceFromServer("photo");
		} else {
			nextStep();
		}
	}

	@Override
	public void upLoadingVoiceFile() {
		if (!TextUtils.isEmpty(welcomeBean.getImageAudioFile())) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传语音");
			}
			askForTheSpaceFromServer("voice");
		} else {
			nextStep();
		}
	}

	@Override
	public void upLoadingVideoFile() {
		if (!TextUtils.isEmpty(welcomeBean.getVideo())) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传视频");
			}
			askForTheSpaceFromServer("video");
		} else {
			nextStep();
		}
	}

	@Override
	public void upLoadingRQFile() {
		if (!TextUtils.isEmpty(welcomeBean.getRqCode())) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传二维码");
			}
			askForTheSpaceFromServer("RQCode");
		} else {
			nextStep();
		}
	}

	@Override
	public void upLoadingFaceFile() {
		if (!TextUtils.isEmpty(welcomeBean.getFaceAudioFile())) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传表情");
			}
			askForTheSpaceFromServer("face");
		} else {
			nextStep();
		}
	}

	/**
	 * Asks the server how much space the equipment has left, then uploads the file for askType if
	 * it fits. It needs a code of 200 and a size. Any other code, a request error or malformed
	 * JSON counts as one upload error and retries the stage.
	 */
	private void askForTheSpaceFromServer(final String askType) {
		RequestParams robotParams = Utils.getRobotParams(Urls.WelcomeGuestsGetSize);
		robotParams.addBodyParameter("equipGuid", mUser.getEquipGuid());
		x.http().request(HttpMethod.GET, robotParams, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cancell) {
			}

			@Override
			public void onError(Throwable throwable, boolean isok) {
				uploadError();
			}

			@Override
			public void onFinished() {
				// Clears the upload message whether the query succeeded or failed.
				if (mUpLoadingView != null) {
					mUpLoadingView.showUpLoadingMessage("");
				}
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = Integer.parseInt(jsonObject.getString("code"));
					if (code == 200) {
						String string = jsonObject.getString("size");
						double size = Double.valueOf(string);
						Log.i(tag, "server:" +
								Utils.getFormatSize((size)) );
						double FileSize = 0;
						// Measures the local file named by askType; an unknown type leaves the
						// size at 0.
						switch (askType) {
							case "photo":
								FileSize = FileSizeUtil.getFileOrFilesSize(welcomeBean.getImage(), 1);
								break;
							case "voice":
								FileSize = FileSizeUtil.getFileOrFilesSize(welcomeBean.getImageAudioFile(),
										1);
								break;
							case "video":
								FileSize = FileSizeUtil.getFileOrFilesSize(welcomeBean.getVideo(), 1);
								break;
							case "RQCode":
								FileSize = FileSizeUtil.getFileOrFilesSize(welcomeBean.getRqCode(), 1);
								break;
							case "face":
								FileSize = FileSizeUtil.getFileOrFilesSize(welcomeBean.getFaceAudioFile(),
										1);
								break;
							default:
								break;
						}
						Log.i(tag, "uploadfile:" +
								Utils.getFormatSize(FileSize));
						Log.i(tag,"////////////////////////////////////////////" );

						// Equal sizes still upload. If the server reports 5000 and the file
						// measures 4800, the POST goes out; at 5200 the view shows a toast and the
						// task is stopped instead of retried.
						if (FileSize <= size) {
							RequestParams requesParams;
							switch (askType) {
								case "photo":
									requesParams = setRequesParams(welcomeBean.getImage(), welcomeBean.getWelcomeGuid(),
											String.valueOf(0));
									request = x.http().request(HttpMethod.POST, requesParams, new UpLoadingPhotoCallback());
									break;
								case "voice":
									requesParams = setRequesParams(welcomeBean.getImageAudioFile(),
											welcomeBean.getWelcomeGuid(), String.valueOf(1));
									request = x.http().request(HttpMethod.POST, requesParams, new UpLoadingAudioCallback());
									break;
								case "video":
									requesParams = setRequesParams(welcomeBean.getVideo(), welcomeBean.getWelcomeGuid(),
											String.valueOf(2));
									request = x.http().request(HttpMethod.POST, requesParams, new UpLoadingVideoCallback());
									break;
								case "RQCode":
									requesParams = setRequesParams(welcomeBean.getRqCode(), welcomeBean.getWelcomeGuid(),
											String.valueOf(3));
									Log.i(tag, "开始上传二维码");
									request = x.http().request(HttpMethod.POST, requesParams, new UpLoadingRQCodeCallback());
									break;
								case "face":
									requesParams = setRequesParams(welcomeBean.getFaceAudioFile(),
											welcomeBean.getWelcomeGuid(), String.valueOf(4));
									Log.i(tag, "开始上传表情");
									request = x.http().request(HttpMethod.POST, requesParams, new UpLoadingFaceCodeCallback());
									break;
								default:
									break;
							}
						} else {
							if (mUpLoadingView != null) {
								mUpLoadingView.toastMessage("迎宾的内存不足");
							}
							stopUploadTask();
						}
					} else {
						uploadError();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					uploadError();
				}
			}
		});
	}

	/**
	 * Adds one to the error count, persists it and re-enters startUpload. That retries the same
	 * stage, because the upload state has not changed; on the third error startUpload calls
	 * stopUploadTask instead.
	 */
	private void uploadError() {
		welcomeBean.setUploadErrorTimes(welcomeBean.getUploadErrorTimes() + 1);
		updateWelcomeData();
		startUpload();
	}

	/**
	 * Advances to the next stage, persists it and runs it at once. Skipped stages chain through
	 * these calls until a request is sent or the finish state is reached.
	 */
	private void nextStep() {
		welcomeBean.setUploadState(welcomeBean.getUploadState() + 1);
		updateWelcomeData();
		startUpload();
	}

	/**
	 * Cancels the current request and sets the error count to three, so a later startUpload stops
	 * instead of resuming. When no request has been stored, nothing changes.
	 */
	public void stopUploadTask() {
		if (request != null) {
			request.cancel();
			welcomeBean.setUploadErrorTimes(3);
			updateWelcomeData();
		}
	}

	/**
	 * Photo POST callbacks: success moves to the voice stage and an error retries through
	 * uploadError. A cancel does nothing, so a stopped task stays at its current stage.
	 */
	protected class UpLoadingPhotoCallback implements Callback.ProgressCallback<File> {

		@Override
		public void onCancelled(Callback.CancelledException cancel) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

			uploadError();
			Log.i(tag, "大白迎宾的照片上传失败");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(File result) {

			Log.i(tag, "照片文件的开始上传成功");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("图片上传成功");
				mUpLoadingView.hideProgress();
			}
			nextStep();
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传照片");
			}

			if (mUpLoadingView != null) {
				// 100 * current is computed as a long before dividing, and the division truncates:
				// 999 of 2000 bytes gives 99900 / 2000 = 49.
				upLoadingProgress = Math.round(100 * current / total);
				mUpLoadingView.setCurrentProgress(upLoadingProgress);
				Log.i(tag, "照片的上传进度是:" + upLoadingProgress);
			}
		}

		@Override
		public void onStarted() {
			Log.i(tag, "照片文件的开始上传");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("图片正在上传中，请耐心等待哦");
				mUpLoadingView.showProgress();
				mUpLoadingView.setCurrentProgress(0);
				Log.i(tag, "照片上传了，，，进度条显示了");
			}
		}

		@Override
		public void onWaiting() {
		}
	}

	/**
	 * Callbacks for the head-action PUT; success moves on to the photo stage and resets the bar to
	 * 0.
	 */
	protected class UpLoadingInputHeadCallback implements Callback.ProgressCallback<File> {

		@Override
		public void onCancelled(Callback.CancelledException cancel) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			uploadError();
			Log.i(tag, "大白迎宾的头部动作上传失败");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(File result) {
			Log.i(tag, "头部动作和文字的开始上传成功");
			Log.i("input","头部动作和文字的开始上传成功");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("头部动作上传成功");
				mUpLoadingView.hideProgress();
				mUpLoadingView.setCurrentProgress(0);
			}
			nextStep();
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (mUpLoadingView != null) {
				upLoadingProgress = Math.round(100 * current / total);
				mUpLoadingView.setCurrentProgress(upLoadingProgress);
			}
		}

		@Override
		public void onStarted() {
			Log.i(tag, "头部动作和文字的开始上传了");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("头部动作正在上传中，请耐心等待哦");
				mUpLoadingView.showProgress();
				mUpLoadingView.setCurrentProgress(0);
			}
		}

		@Override
		public void onWaiting() {
		}
	}

	/**
	 * Voice POST callbacks; success moves to the video stage, and an error retries the voice
	 * stage.
	 */
	protected class UpLoadingAudioCallback implements Callback.ProgressCallback<File> {

		@Override
		public void onCancelled(Callback.CancelledException cancel) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			uploadError();
			Log.i(tag, "大白迎宾的录音上传失败");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(File result) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传语音");
			}
			Log.i(tag, "录音文件的开始上传成功");
			if (mUpLoadingView != null) {
				mUpLoadingView.hideProgress();
				mUpLoadingView.showUpLoadingMessage("录音上传成功");
			}
			nextStep();
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (mUpLoadingView != null) {
				upLoadingProgress = Math.round(100 * current / total);
				mUpLoadingView.setCurrentProgress(upLoadingProgress);
			}
		}

		@Override
		public void onStarted() {
			Log.i(tag, "录音文件的开始上传");
			if (mUpLoadingView != null) {
				mUpLoadingView.showProgress();
				mUpLoadingView.setCurrentProgress(0);
				mUpLoadingView.showUpLoadingMessage("录音正在上传中，请耐心等待哦");
			}
		}

		@Override
		public void onWaiting() {
		}
	}

	/**
	 * Video POST callbacks; success moves to the QR-code stage. Progress logs the raw byte counts
	 * before the percentage.
	 */
	protected class UpLoadingVideoCallback implements Callback.ProgressCallback<File> {

		@Override
		public void onCancelled(Callback.CancelledException cancel) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			uploadError();
			Log.i(tag, "大白迎宾的视频上传失败");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(File result) {
			Log.i(tag, "视频文件的开始上传成功");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("视频上传成功");
				mUpLoadingView.hideProgress();
			}
			nextStep();
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传视频");
			}
			if (mUpLoadingView != null) {
				Log.i(tag,"当前的进度"+current);
				Log.i(tag,"总进度"+total);
				upLoadingProgress = Math.round(100 * current / total);
				Log.i(tag,"上传进度的百分比"+upLoadingProgress);
				mUpLoadingView.setCurrentProgress(upLoadingProgress);
				Log.i(tag, "视频的上传进度是:" + upLoadingProgress);
			}
		}

		@Override
		public void onStarted() {
			Log.i(tag, "视频文件的开始上传");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("视频正在上传中，请耐心等待哦");
				mUpLoadingView.setCurrentProgress(0);
				mUpLoadingView.showProgress();
			}
		}

		@Override
		public void onWaiting() {
		}
	}

	/**
	 * QR-code POST callbacks; success moves to the face stage.
	 */
	protected class UpLoadingRQCodeCallback implements Callback.ProgressCallback<File> {

		@Override
		public void onCancelled(Callback.CancelledException cancel) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			uploadError();
			Log.i(tag, "大白迎宾的二维码上传失败");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(File result) {
			Log.i(tag, "二维码的开始上传成功");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("二维码上传成功");
				mUpLoadingView.hideProgress();
			}
			nextStep();
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传二维码");
			}
			if (mUpLoadingView != null) {
				upLoadingProgress = Math.round(100 * current / total);
				mUpLoadingView.setCurrentProgress(upLoadingProgress);
				Log.i(tag, "照片的上传进度是:" + upLoadingProgress);
			}
		}

		@Override
		public void onStarted() {
			Log.i(tag, "二维码的开始上传");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("二维码正在上传中，请耐心等待哦");
				mUpLoadingView.showProgress();
				mUpLoadingView.setCurrentProgress(0);
				Log.i(tag, "二维码上传了，，，进度条显示了");
			}
		}

		@Override
		public void onWaiting() {
		}
	}

	/**
	 * Face file callbacks; success reaches UPLOAD_FINISH, so the following startUpload deletes the
	 * stored record and reports the finished task to the view.
	 */
	protected class UpLoadingFaceCodeCallback implements Callback.ProgressCallback<File> {

		@Override
		public void onCancelled(Callback.CancelledException cancel) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			uploadError();
			Log.i(tag, "大白迎宾的表情语音上传失败");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(File result) {
			Log.i(tag, "表情语音上传成功");
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("表情上传成功");
				mUpLoadingView.hideProgress();
			}
			nextStep();
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (mUpLoadingView != null) {
				mUpLoadingView.showTitleMessage("上传表情");
			}
			if (mUpLoadingView != null) {
				upLoadingProgress = Math.round(100 * current / total);
				mUpLoadingView.setCurrentProgress(upLoadingProgress);
				Log.i(tag, "表情的上传进度是:" + upLoadingProgress);
			}
		}

		@Override
		public void onStarted() {
			if (mUpLoadingView != null) {
				mUpLoadingView.showUpLoadingMessage("表情正在上传中，请耐心等待哦");
				mUpLoadingView.showProgress();
				mUpLoadingView.setCurrentProgress(0);
			}
		}

		@Override
		public void onWaiting() {
		}
	}
}
