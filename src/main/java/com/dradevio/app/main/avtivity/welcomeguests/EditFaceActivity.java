/*
 * Edits one welcome-guest face entry. It plays the face GIF chosen by the faceType extra and lets
 * the user attach one greeting (a held-button voice clip, text typed in a dialog, or an MP3 picked
 * in ScanMp3FileActivity) plus an optional head action. The record button's touch listener drives
 * startVoice, a CicleRunnable chain ticking every 500 ms on mMainUIHandler, and stopVoice. onClick
 * handles every tap, swaps the three panels and ignores taps while cicleAnimStart marks a
 * recording. Choices stay in fields until the next button writes them into the WelcomeBean from
 * UpLoadingImp and finishes with RESULT_OK; stopVoice also stores each finished clip's path there
 * at once.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.adaper.AddHeadActionAdapter;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.WelcomeBean;
import com.dradevio.app.main.bean.welcomeguest.HeadAction;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.view.RoundProgressBar;
import com.dradevio.app.overall.widget.CustomDialog;
import com.dradevio.app.overall.widget.GifView;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class EditFaceActivity extends BaseActivity implements OnClickListener{
	

	private final String tag = "EditFaceActivity";
	private Context mContext;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomeguest_editselectedface);

		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, which means no face animation is loaded and no face type is
			// saved on commit.
			faceType = intent.getIntExtra("faceType", 0);
		}

		// Created on the UI thread, so the recording ticks and the delayed keyboard request posted
		// to it run on the UI thread and may touch views.
		mMainUIHandler = new Handler(new MainUIHandlerCallBack());

		initView();

		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// startVoice builds each recording's file name by appending a random UUID and ".mp3"
		// directly to this string.
		mVoicePath = rootPath + "/dradevio/dradevioVoice";
		File file = new File(mVoicePath);
		file.mkdirs();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		welcomeBean = UpLoadingImp.getInstanace().getWelcomeBean();
		setShowView();
		Log.i(tag, "界面设置完毕");

		// Only a non-zero type loads a GIF; getFaceResId maps 1 to 8 and falls back to the first
		// GIF for other values.
		if (faceType != 0) {
			mFaceView.setMovieResource(getFaceResId(faceType));
			mFaceView.setPaused(false);
		}
	}

	private void initView() {

		LinearLayout mEditParent = (LinearLayout) findViewById(R.id.editPhotoParent);
		mEditParent.setOnClickListener(this);

		mHeadAction = (RelativeLayout) findViewById(R.id.headaction);
		mShowHeadAction = (TextView) findViewById(R.id.show_headaction);
		mDeleteHead = (ImageView) findViewById(R.id.deletHead);
		mDeleteHead.setOnClickListener(this);

		mShowHeadAction.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mDeleteHead.setVisibility(View.VISIBLE);
				return false;
			}
		});

		findViewById(R.id.editphoto_next).setOnClickListener(this);

		mHorizontalList = (HorizontalListView) findViewById(R.id.addheadaction);
		mDatas = getData();
		addHeadActionAdapter = new AddHeadActionAdapter(
				EditFaceActivity.this, mDatas);
		mHorizontalList.setAdapter(addHeadActionAdapter);

		mHorizontalList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection is keyed on the row id. Clicking the selected row unselects it, and
				// any other row becomes the only selected one: with row 0 selected, clicking row 2
				// sets row 0 false and row 2 true.
				HeadAction headAction = mDatas[(int) id];
				for (int i = 0; i < mDatas.length; i++) {
						if(i == id)
							headAction.setIsSelectd(!headAction.getIsSelectd());
						else
							mDatas[i].setIsSelectd(false);
				}
				if (addHeadActionAdapter != null)
					addHeadActionAdapter.notifyDataSetChanged();
			}
		});

		mVoiceChild = (RelativeLayout) findViewById(R.id.voice_context);
		mVoiceTime = (TextView) findViewById(R.id.voice_time);

		mDeleteVoice = (ImageView) findViewById(R.id.deleteVoice);
		mDeleteVoice.setOnClickListener(this);
		mVoice_Input = (RelativeLayout) findViewById(R.id.voice_input);
		mSound = (ImageView) findViewById(R.id.sound);
		mSoundDefult = (ImageView) findViewById(R.id.sound_defult);
		mVoice_Input.setOnClickListener(this);

		mVoice_Input.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mDeleteVoice.setVisibility(View.VISIBLE);
				// Returning true consumes the long press, so the click listener on the same
				// layout, which plays the recording, does not also fire.
				return true;
			}
		});
		mInputEditText = (TextView) findViewById(R.id.input_keyboard);
		mDeleteText = (ImageView) findViewById(R.id.deleteText);
		mDeleteText.setOnClickListener(this);
		mText_Input = (RelativeLayout) findViewById(R.id.text_input);
		mText_Input.setOnClickListener(this);
		mText_Input.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mDeleteText.setVisibility(View.VISIBLE);
				// Consuming the long press keeps the dialog from opening when the user only wants
				// the delete icon.
				return true;
			}
		});

		mMp3Input = (RelativeLayout) findViewById(R.id.mp3_input);
		ImageView mInputMp3 = (ImageView) findViewById(R.id.inputmp3);
		mInputMp3.setOnClickListener(this);
		mDeletMp3 = (ImageView) findViewById(R.id.deleteMp3);
		mDeletMp3.setOnClickListener(this);
		mMp3Input.setOnClickListener(this);
		mMp3Input.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mDeletMp3.setVisibility(View.VISIBLE);
				// Consuming the long press keeps the MP3 picker from launching when the user only
				// wants the delete icon.
				return true;
			}
		});
		mSetMp3Name = (TextView) findViewById(R.id.mp3_filename);

		mFaceView = (GifView) findViewById(R.id.showface);

		mEditOriginalView = (LinearLayout) findViewById(R.id.editOriginalView);
		mEditInputView = (RelativeLayout) findViewById(R.id.editinputView);
		mEditHeadView = (RelativeLayout) findViewById(R.id.editheadView);
		// head_finish and head_down share one onClick case that commits the selected list entry.
		mEditHeadView.findViewById(R.id.head_finish).setOnClickListener(this);
		mEditHeadView.findViewById(R.id.head_down).setOnClickListener(this);
		
		// The screen starts on the original panel; onClick swaps among the three panels by
		// visibility.
		mEditOriginalView.setVisibility(View.VISIBLE);
		mEditInputView.setVisibility(View.GONE);
		mEditHeadView.setVisibility(View.GONE);

		mInputVoice = (RelativeLayout) findViewById(R.id.input_voice);
		mInputVoice.setOnClickListener(this);
		mSwitchKeyBoard = (ImageView) findViewById(R.id.switchkeyboard);
		mSwitchKeyBoard.setOnClickListener(this);
		mInputEditHead = (RelativeLayout) findViewById(R.id.input_editHead);
		mInputEditHead.setOnClickListener(this);

		mPutUpVoice = (RelativeLayout) findViewById(R.id.putup_voice);
		mPutDownVoice = (RelativeLayout) findViewById(R.id.putdown_voice);

		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		mToSpeak = (ImageView) findViewById(R.id.yunyinluzi);

		findViewById(R.id.toDown).setOnClickListener(this);

		// Press and hold records. The listener returns true for every event so it also receives
		// the matching ACTION_UP.
		mToSpeak.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// Without RECORD_AUDIO the press only asks for the permission (request code 1)
					// and records nothing; the user has to press again after granting it.
					if (ContextCompat.checkSelfPermission(mContext,
							Manifest.permission.RECORD_AUDIO)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat
								.requestPermissions(
										EditFaceActivity.this ,
										new String[] { Manifest.permission.RECORD_AUDIO },
										1);
					} else {
						// position counts 500 ms ticks of CicleRunnable and is reset so the new
						// clip measures from zero.
						position = 0;
						Log.i(tag, "手指按下了");
						mPutUpVoice.setVisibility(View.GONE);
						mPutDownVoice.setVisibility(View.VISIBLE);
						mVoice_Input.setVisibility(View.GONE);
						mRoundProgressBar.setProgress(0);
						mRoundProgressBar.setVisibility(View.VISIBLE);
						cicleAnimStart = true;
						// startVoice runs before the tick chain starts. If it fails it clears
						// cicleAnimStart, so the first tick ends the chain at once.
						startVoice();
						startCicleAnim();
					}

					break;
				case MotionEvent.ACTION_UP:

					// position / 2 is integer division, so time is whole seconds in ms. The first
					// tick runs at once, so a release 600 ms after the press sees ticks at 0 and
					// 500 ms, position 2 and time 1000, and the clip is kept. A release at 400 ms
					// sees position 1 and time 0.
					float time = position / 2 * 1000;
					int width = StringUtil.dpTopx(mContext, 200f);
					int tempWidth = StringUtil.dpTopx(mContext, 50f);
					// position never passes 121, because the runnable stops there, so this branch
					// runs on every release. After the automatic stop at 60 s, 121 / 2 gives 60000
					// and the keep branch sets the full 250 dp width.
					if (time <= ANIMAIMTIEM) {

						// The bubble width scales with length: 10 s gives round 1/6, about 33 dp
						// of the 200 dp, plus the 50 dp base added below.
						float round = time / ANIMAIMTIEM;
						width = (int) (width * round);
						if (time < 1000) {
							cicleAnimStart = false;
							position = 0;
							mRoundProgressBar.setProgress(position);
							mPutUpVoice.setVisibility(View.VISIBLE);
							mPutDownVoice.setVisibility(View.INVISIBLE);
							// A rejected clip leaves typed text as it was, shown and kept.
							mText_Input.setVisibility(TextUtils.isEmpty(mInputEditText.getText()) ? View.GONE : View.VISIBLE);
							mVoice_Input.setVisibility(View.GONE);
							stopVoice();
							// stopVoice stores the path in the bean whenever the file exists, so
							// it is cleared from the bean right after to drop the short clip.
							if (!TextUtils.isEmpty(mFileName)) {
								UpLoadingImp.getInstanace().getWelcomeBean().setFaceAudioFile(null);
							}
							mFileName = null;
							ToastUtil.ToastMessage(mContext, "录音时间过短");
						} else {
							width += tempWidth;
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									width, ViewGroup.LayoutParams.MATCH_PARENT);
							mVoiceChild.setLayoutParams(params);
							cicleAnimStart = false;
							int f = (int) (time / 1000);
							mVoiceTime.setText(String.valueOf(f));
							position = 0;
							mRoundProgressBar.setProgress(position);
							mPutUpVoice.setVisibility(View.VISIBLE);
							mPutDownVoice.setVisibility(View.INVISIBLE);
							// A kept recording replaces any typed text and picked MP3, so only the
							// voice bubble stays visible.
							mInputEditText.setText(null);
							mp3Name = null;
							selectedMp3 = null;
							mText_Input.setVisibility(View.GONE);
							mVoice_Input.setVisibility(View.VISIBLE);
							mMp3Input.setVisibility(View.GONE);
							// stopVoice runs last; it finalizes the file and stores its path as
							// the bean's face audio file.
							stopVoice();
						}
					}
					break;

				}

				return true;
			}

		});

	}

	/**
	 * Each run advances position by one. While a recording is active it updates the progress ring
	 * and reposts itself after 500 ms, so 120 ticks cover 60 s, and the run after the 120th stops
	 * the recording with a 250 dp bubble. A run that finds cicleAnimStart false only increments
	 * position and ends the chain; a release or a failed start stops it this way.
	 */
	private class CicleRunnable implements Runnable {

		@Override
		public void run() {
			position++;
			if (cicleAnimStart) {
				if (position <= AIMALLTIEM) {
					mRoundProgressBar.setProgress(position);
					mMainUIHandler.postDelayed(this, ANIMATIME);
				} else {
					try {
						stopVoice();
						cicleAnimStart = false;
						int width = StringUtil.dpTopx(mContext, 250f);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								width, ViewGroup.LayoutParams.MATCH_PARENT);
						mVoiceChild.setLayoutParams(params);
						mPutUpVoice.setVisibility(View.GONE);
						mPutDownVoice.setVisibility(View.VISIBLE);
						mVoice_Input.setVisibility(View.VISIBLE);
						mText_Input.setVisibility(View.GONE);
						mRoundProgressBar.setVisibility(View.GONE);
					} catch (Exception e) {
						Log.i(tag, e.toString());
					}
				}
			}
		}

	}

	private Handler mMainUIHandler;

	/**
	 * The one live tick chain. startCicleAnim cancels the previous chain before posting a new one,
	 * so two chains never advance position together.
	 */
	private CicleRunnable cicleRunnable;

	private void startCicleAnim() {
		if (cicleRunnable != null) {
			mMainUIHandler.removeCallbacks(cicleRunnable);
		}
		cicleRunnable = new CicleRunnable();
		// Zero delay runs the first tick on the next loop pass, so position reaches 1 right after
		// the press.
		mMainUIHandler.postDelayed(cicleRunnable, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Each call writes to a new UUID-named file, so clips do not overwrite each other. The
	 * recorder is configured only when null, and both stopVoice and the failure path null it, so
	 * every clip gets a freshly configured recorder.
	 */
	private void startVoice() {
		try {

			mFileName = mVoicePath + UUID.randomUUID().toString() + ".mp3";
			String state = android.os.Environment.getExternalStorageState();
			// An unmounted card is only logged; recording is still attempted.
			if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
				Log.i(tag,
						"SD Card is not mounted,It is  " + state + ".");
			}
			File directory = new File(mFileName).getParentFile();
			if (!directory.exists() && !directory.mkdirs()) {
				Log.i(tag, "Path to file could not be created");
			}

			if (recorder == null) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			}
			// MediaRecorder needs source, format and encoder set before the output file, and
			// prepare before start, which is the order used here.
			recorder.setOutputFile(mFileName);
			recorder.prepare();
			recorder.start();

		} catch (Exception e) {
			Log.e(tag, "prepare() failed");
			// On failure the recorder is dropped and the path cleared, so no bean update or
			// playback uses it. cicleAnimStart is cleared, so the tick chain ends and clicks are
			// accepted again.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			mFileName = null;
			cicleAnimStart = false;
			ToastUtil.ToastMessage(mContext, "录音失败");
		}
	}

	private void stopVoice() {
		Log.i(tag, "stopVoice");
		// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
		// example right after start. Such exceptions are caught, and the recorder is still released.
		try {
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
		} catch (Exception e) {
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}

		// Only a file that exists on disk is written to the shared bean; a missing clip leaves the
		// bean's audio file unchanged.
		if (!TextUtils.isEmpty(mFileName)) {
			File tempfile = new File(mFileName);
			if (tempfile.exists()) {
				UpLoadingImp.getInstanace().getWelcomeBean()
						.setFaceAudioFile(mFileName);
			}
		}
	}


	/**
	 * Taken from UpLoadingImp in onCreate; the next button writes the final choices into it.
	 */
	private WelcomeBean welcomeBean;



	/**
	 * Set on commit from the typed text and then stored as the bean's face audio string.
	 */
	private String mp3Name;

	private int faceType;

	/**
	 * Number of 500 ms ticks since the press. Outside a recording it is 0 or 1, because a tick
	 * already posted when the finger lifts still runs once.
	 */
	private int position;

	public int reqWidth = 1280;
	public int reqHeight = 800;
	private void setShowView() {

	}

	private Bitmap setBitMap(String localurl) {

		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(localurl);

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (height > reqHeight || width > reqWidth) {
				int hRatio = Math.round((float) width / (float) reqWidth);
				int wRatio = Math.round((float) height / (float) reqHeight);
				int i = 0;
				if (hRatio > wRatio) {
					i = hRatio;
				} else {
					i = wRatio;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = i;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inJustDecodeBounds = false;

				BitmapFactory.decodeFile(localurl, options);
			}
		} catch (Exception e) {
			Log.i(tag, e.getMessage());
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {

		// Every tap is ignored while a recording is in progress, so panels, deletes and the commit
		// cannot change state under the recorder.
		if(!cicleAnimStart){
			switch (v.getId()) {
			case R.id.deleteText:
				// Clearing mInputs as well keeps the next dialog from refilling the removed text.
				mInputs = null;
				mInputEditText.setText(null);
				mDeleteText.setVisibility(View.GONE);
				mText_Input.setVisibility(View.GONE);
				break;
			case R.id.deletHead:
				// -1 means no head action, and the commit step checks for it.
				headposition = -1;
				mDeleteHead.setVisibility(View.GONE);
				mHeadAction.setVisibility(View.GONE);
				break;

			case R.id.deleteVoice:
				// The bean's audio file is cleared only when a file was actually deleted.
				if (!TextUtils.isEmpty(mFileName)) {
					File file = new File(mFileName);
					if (!file.isDirectory()) {
						if (file.exists()) {
							file.delete();
							welcomeBean.setFaceAudioFile(null);
						}
					}
				}
				mFileName = null;
				mDeleteVoice.setVisibility(View.GONE);
				mVoice_Input.setVisibility(View.GONE);
				break;

			case R.id.deleteMp3:
				selectedMp3 = null;
				mDeletMp3.setVisibility(View.GONE);
				mMp3Input.setVisibility(View.GONE);
				break;
			case R.id.editPhotoParent:
				hideDeleteView();
				break;
			case R.id.editphoto_next:
				// The order of steps sets priority. A picked MP3 is written first and clears
				// mFileName, so the recording step is skipped. Typed text is written last and
				// nulls the audio file, so text beats both: an MP3 plus typed text ends with the
				// face audio string set and no audio file.
				String mHeadActions = mShowHeadAction.getText().toString().trim();
				if (!TextUtils.isEmpty(selectedMp3)) {
					mFileName = null;
					welcomeBean.setFaceAudioFile(selectedMp3);
					welcomeBean.setFaceAudioString(null);
					UpLoadingImp.getInstanace().updateWelcomeData();
				}
				if (!TextUtils.isEmpty(mFileName)) {
					selectedMp3 = null;
					welcomeBean.setFaceAudioFile(mFileName);
					welcomeBean.setFaceAudioString(null);
					UpLoadingImp.getInstanace().updateWelcomeData();
				}
				mp3Name = mInputEditText.getText().toString();
				if (!TextUtils.isEmpty(mp3Name)) {
					welcomeBean.setFaceAudioString(mp3Name);
					welcomeBean.setFaceAudioFile(null);
					UpLoadingImp.getInstanace().updateWelcomeData();
				}
				// The head is saved as its 1-based list position, and only while the head label
				// shows text.
				if (!TextUtils.isEmpty(mHeadActions) && headposition != -1) {
					welcomeBean.setFaceHead(String.valueOf(headposition));
					UpLoadingImp.getInstanace().updateWelcomeData();
				}
				if (faceType != 0) {
					welcomeBean.setFaceType(String.valueOf(faceType));
					UpLoadingImp.getInstanace().updateWelcomeData();
				}
				// The caller gets RESULT_OK with no data; the choices are in the shared bean.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case R.id.inputmp3:
			case R.id.mp3_input:
				hideDeleteView();
				// The current pick is passed as "filepath", and the reply comes to
				// onActivityResult under request code 1.
				Intent ScanMp3Intent = new Intent(mContext, ScanMp3FileActivity.class);
				if (!TextUtils.isEmpty(selectedMp3)) {
					ScanMp3Intent.putExtra("filepath", selectedMp3);
				}
				startActivityForResult(ScanMp3Intent, 1);
				break; 

			case R.id.edit_Cancle:
				hideDeleteView();
				// Cancel clears the shown text and hides the bubble but keeps mInputs, so
				// reopening the dialog refills the last confirmed text.
				if (dialog != null) {
					mInputContext.setText(null);
					mInputEditText.setText(null);
					mText_Input.setVisibility(View.GONE);
					dialog.dismiss();
				}

				break;
			case R.id.edit_OK:
				hideDeleteView();
				// Trimmed, so whitespace-only input counts as empty and does not switch the
				// bubbles.
				mInputs = mInputContext.getText().toString().trim();
				mInputEditText.setText(mInputs);
				if (dialog != null) {

					if (!TextUtils.isEmpty(mInputs)) {
						mVoice_Input.setVisibility(View.GONE);
						mText_Input.setVisibility(View.VISIBLE);
						mMp3Input.setVisibility(View.GONE);
					}
					dialog.dismiss();
				}

				break;

			case R.id.switchkeyboard:
			case R.id.text_input:

				// The dialog must be built first, because it assigns the mInputContext that
				// requestFocus then uses.
				showReviseCodeDialog();
				hideDeleteView();
				mInputContext.requestFocus();

				break;
			case R.id.input_voice:
			mEditOriginalView.setVisibility(View.GONE);
			mEditInputView.setVisibility(View.VISIBLE);
			mEditHeadView.setVisibility(View.GONE);
			hideDeleteView();
			break;

		case R.id.input_editHead: 
			mEditOriginalView.setVisibility(View.GONE);
			mEditInputView.setVisibility(View.GONE);
			mEditHeadView.setVisibility(View.VISIBLE);
			hideDeleteView();
			break; 
			
		case R.id.head_finish:
		case R.id.head_down :
			// The first selected entry sets the label and a 1-based headposition; the third entry
			// gives 3. If none is selected the label ends empty and hidden, so the commit skips
			// the head even though headposition keeps its old value.
			for(int i = 0 ; i < mDatas.length ; i++ ) {
				HeadAction headAction = mDatas[i];
				if (headAction.getIsSelectd()) {
					mShowHeadAction.setText(headAction.getHeadName());
					headposition = i + 1;
					mHeadAction.setVisibility(View.VISIBLE);
					break;
				} else {
					mShowHeadAction.setText("");
					mHeadAction.setVisibility(View.GONE);
				}
			}
			// Selections are cleared so the list starts unselected the next time the head panel
			// opens.
			for (int i = 0; i< mDatas.length ;i++) {
				mDatas[i].setIsSelectd(false);
			}
			addHeadActionAdapter.notifyDataSetChanged();
			mEditOriginalView.setVisibility(View.VISIBLE);
			mEditInputView.setVisibility(View.GONE);
			mEditHeadView.setVisibility(View.GONE);
			hideDeleteView();
			break;
		case R.id.toDown:
			mEditOriginalView.setVisibility(View.VISIBLE);
			mEditInputView.setVisibility(View.GONE);
			mEditHeadView.setVisibility(View.GONE);
			hideDeleteView();
			break;
			case R.id.voice_input:

					// The sound animation starts before the checks; the completion listener or a
					// second tap stops it.
					mSoundDefult.setVisibility(View.GONE);
					mSound.setVisibility(View.VISIBLE);
					mSound.setImageResource(R.drawable.sound);
					animationDrawable = (AnimationDrawable) mSound.getDrawable();
					animationDrawable.start();
	
				try {
					if (mediaPlayer != null && !TextUtils.isEmpty(mFileName)) {
						if (!mediaPlayer.isPlaying()) {
							// reset returns the player to its idle state, which setDataSource
							// needs after an earlier play or stop.
							mediaPlayer.reset();
							mediaPlayer.setDataSource(mFileName);
							mediaPlayer.prepare();
							mediaPlayer
									.setOnCompletionListener(new OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											if (animationDrawable != null) {
												animationDrawable.stop();
												mSoundDefult.setVisibility(View.VISIBLE);
												mSound.setVisibility(View.GONE);
											}
										}
									});
							mediaPlayer.start();
	
						} else {
							// A tap during playback stops it, and the next tap resets the player
							// and plays from the start.
							if (animationDrawable != null) {
								animationDrawable.stop();
								mSoundDefult.setVisibility(View.VISIBLE);
								mSound.setVisibility(View.GONE);
							}
							mediaPlayer.stop();
						}
					}
				} catch (IOException e) {
					Log.e(tag, "播放失败");
				}
				hideDeleteView();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Hides all four delete icons that long presses reveal; most panel and dialog actions call it.
	 */
	private void hideDeleteView() {
		if (mDeletMp3 != null) {
			mDeletMp3.setVisibility(View.GONE);
		}
		if (mDeleteVoice != null) {
			mDeleteVoice.setVisibility(View.GONE);
		}
		if (mDeleteHead != null) {
			mDeleteHead.setVisibility(View.GONE);
		}

		if (mDeleteText != null) {
			mDeleteText.setVisibility(View.GONE);
		}
	}

	/**
	 * Static, so it holds no reference to the activity. It only logs message codes 1 and 5 and
	 * returns false, which leaves the message to the Handler's own handleMessage.
	 */
	static class MainUIHandlerCallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Log.i("tag:", "收到了空消息");
				break;
			case 5:
				Log.i("tag:", "收到了空消息");
				break;
			default:
				break;
			}
			return false;
		}

	}

	private RelativeLayout mHeadAction;

	private String selectedMp3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
		switch (requestCode) {
		case 1:
			// Only a reply carrying both a path and a name replaces the greeting with the MP3.
			// Typed text is cleared but mFileName is kept, and the commit step ranks it below the
			// MP3 anyway.
			if (resultCode == Activity.RESULT_OK && Data != null) {

				String address = Data.getStringExtra("mp3"); 
				String name = Data.getStringExtra("name");
				if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name)) {
					mSetMp3Name.setText(name);
					mMp3Input.setVisibility(View.VISIBLE);
					mInputEditText.setText(null);
					mVoice_Input.setVisibility(View.GONE);
					mText_Input.setVisibility(View.GONE);
					selectedMp3 = address;
				}
			}
			break;
		default:
			break;
		}
	}

	private TextView mShowHeadAction;

	private AddHeadActionAdapter addHeadActionAdapter;

	/**
	 * The dialog's edit field; it stays null until showReviseCodeDialog first runs.
	 */
	private EditText mInputContext;

	/**
	 * Head action entries from getData; the item click handler keeps at most one selected.
	 */
	private HeadAction mDatas[];

	private CustomDialog dialog;

	/**
	 * Last text confirmed with OK, used to prefill the dialog.
	 */
	private String mInputs;

	private LinearLayout mEditOriginalView;

	private RelativeLayout mEditInputView;

	private RelativeLayout mInputVoice;

	private ImageView mSoundDefult;

	private RelativeLayout mInputEditHead;

	private RelativeLayout mEditHeadView;

	private TextView mInputEditText;

	private ImageView mDeleteVoice;

	private ImageView mDeleteText;

	private ImageView mSwitchKeyBoard;
	private HorizontalListView mHorizontalList;

	private ImageView mDeleteHead;

	private GifView mFaceView;

	private RelativeLayout mVoice_Input;
	
	private RelativeLayout mText_Input;

	private RelativeLayout mMp3Input;

	private ImageView mDeletMp3;

	private ImageView mSound;

	private TextView mSetMp3Name;

	private InputMethodManager imm;

	private RelativeLayout mVoiceChild;
	private RelativeLayout mPutUpVoice;
	private RelativeLayout mPutDownVoice;
	private TextView mVoiceTime;
	private RoundProgressBar mRoundProgressBar;
	private ImageView mToSpeak;

	/**
	 * Path of the current recording, or null when there is none.
	 */
	private String mFileName;

	private String mVoicePath;

	private MediaRecorder recorder;

	/**
	 * True from the press until release, automatic stop or a failed start; it gates onClick and
	 * the tick chain.
	 */
	private boolean cicleAnimStart = false;

	/**
	 * A new dialog is built on each call. Its OK and Cancel buttons route to onClick by id, and
	 * touching outside does not dismiss it.
	 */
	public void showReviseCodeDialog() {

		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		dialog = builder.create();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.edit_popuwinbg);
		window.setLayout(StringUtil.dpTopx(mContext, 316),
				StringUtil.dpTopx(mContext, 265));
		dialog.setCanceledOnTouchOutside(false);

		RelativeLayout yes_btn = (RelativeLayout) window
				.findViewById(R.id.edit_OK);
		yes_btn.setOnClickListener(this);
		RelativeLayout no_btn = (RelativeLayout) window
				.findViewById(R.id.edit_Cancle);
		no_btn.setOnClickListener(this);

		mInputContext = (EditText) window.findViewById(R.id.input_contexts);
		// Prefills the last confirmed text and puts the cursor at its end.
		if (!TextUtils.isEmpty(mInputs)) {
			mInputContext.setText(mInputs);
			mInputContext.setSelection(mInputs.length());
		}
		// Dismissal by either button also hides the keyboard.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				hideInput();
			}
		});

		dialog.show();
		// The keyboard request is posted 200 ms after show, so it runs once the dialog window is
		// up and its field can take input.
		mMainUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleInput();
			}
		}, 200);
	}

	private void toggleInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputContext, 0,
				new ResultReceiver(null) {
					@Override
					protected void onReceiveResult(int resultCode,
							Bundle resultData) {
					}
				});
	}

	private void hideInput() {
		// mInputContext is null until the dialog has been built once.
		if (mInputContext != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(mInputContext.getWindowToken(),
					0,
					new ResultReceiver(null) {
						@Override
						protected void onReceiveResult(int resultCode,
								Bundle resultData) {
						}
					});
		}
	}

	/**
	 * One tick is 500 ms, and 120 ticks cap a clip at 60 s, matching the 60000 ms limit used to
	 * size the voice bubble.
	 */
	private static final int ANIMATIME = 500;
	private static final int AIMALLTIEM = 120;
	private static final int ANIMAIMTIEM = 60000;
	/**
	 * Builds six unselected entries. Their order fixes the saved head value, 1 for the first
	 * through 6 for the last.
	 */
	private HeadAction[] getData() {
		mDatas = new HeadAction[] {
				new HeadAction("上下点头", false),
				new HeadAction("左右摇头", false), 
				new HeadAction("上左下右转头", false),
				new HeadAction("上右下左转头", false),
				new HeadAction("斜下", false),
				new HeadAction("点头加摇头", false),
				};
		return mDatas;
	}

	@Override
	protected void onDestroy() {
		// The recorder is non-null only during a recording, so leaving mid-clip releases it here.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	private int headposition = -1;

	private AnimationDrawable animationDrawable;

	private final int ANIMTIME = 60 * 1000;

	/**
	 * Created with the activity and reused for every playback; onDestroy releases it.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Types 1 to 8 each pick a GIF; any other value keeps the default, the same GIF as type 1.
	 */
	private int getFaceResId(int faceType) {
		int resId = R.raw.gif_daku;

		switch (faceType) {
		case 1:
			resId = R.raw.gif_daku;
			break;
		case 2:
			resId = R.raw.gif_daxiao;
			break;
		case 3:
			resId = R.raw.gif_ruizhongfu;
			break;
		case 4:
			resId = R.raw.gif_haixiu;
			break;
		case 5:
			resId = R.raw.gif_jingxi;
			break;
		case 6:
			resId = R.raw.gif_zhayan;
			break;
		case 7:
			resId = R.raw.gif_tiaopi;
			break;
		case 8:
			resId = R.raw.gif_nanguo;
			break;
		}

		return resId;
	}


}
