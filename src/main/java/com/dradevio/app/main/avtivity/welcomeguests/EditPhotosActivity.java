/*
 * Lets the user attach a greeting and a head action to one chosen photo, then writes those choices
 * into the shared WelcomeBean held by UpLoadingImp. The photo comes from the "photoPath" extra, is
 * decoded down toward 1280x800 and shown in a frame with a 1280:800 ratio. The greeting can be a
 * voice clip recorded while the speak button is held, text typed in a dialog, or an audio file
 * returned by ScanMp3FileActivity; choosing one usually hides the rows of the others. While
 * recording, a Handler-driven tick chain counts half-seconds, drives the progress ring and ends
 * the clip at 60 s, and the cicleAnimStart flag blocks all clicks. Pressing next copies the
 * greeting, head action and photo into the bean and finishes with RESULT_OK.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 迎宾中上传图片后进行预览的界面
 * （欢迎语音，头部动作，预览界面IMAGEVIEW）
 */
@SuppressLint("ClickableViewAccessibility")
public class EditPhotosActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 120 ticks of ANIMATIME (500 ms) each make 60 s, the same limit as ANIMTIME; once the tick
     * count passes this, recording stops on its own.
     */
    private static final int AIMALLTIEM = 120;//语音录入界面时间动画总数
    /**
     * Delay in milliseconds between ticks of CicleRunnable; two ticks make one second in the
     * ACTION_UP time formula.
     */
    private static final int ANIMATIME =500;//单个动画时间
    private final String tag = "EditPhotosActivity";
    /**
     * Size targets used by setBitMap to pick a sample size; their 1280:800 ratio matches the frame
     * set in setShowView.
     */
    public int reqWidth = 1280;
    public int reqHeight = 800;
    private ImageView mPhoto;
    private String photoPath;
    private TextView mShowHeadAction;
    private HorizontalListView mHorizontalList;
    /**
     * Head action choices, shared with the adapter; selection flags are changed in place and the
     * list is refreshed with notifyDataSetChanged.
     */
    private HeadAction[] mDatas;
    private AddHeadActionAdapter addHeadActionAdapter;

    private RelativeLayout mText_Input;
    private RelativeLayout mMp3Input;

    private TextView mInputEditText;
    private RelativeLayout mVoice_Input;
    private RelativeLayout mInputVoice;
    private RelativeLayout mPutUpVoice;
    private RelativeLayout mPutDownVoice;
    private RoundProgressBar mRoundProgressBar;
    private ImageView mToSpeak;

    private int screenWidth;
    private int screenHeigh;
    private InputMethodManager imm;
    private CustomDialog dialog;
    private EditText mInputContext;
    private LinearLayout mEditOriginalView;
    private RelativeLayout mEditInputView;
    private RelativeLayout mEditHeadView;
    private RelativeLayout mInputEditHead;
    private ImageView mSwitchKeyBoard;

    private RelativeLayout mHeadAction;
    /**
     * Path of the audio file picked in ScanMp3FileActivity, or null; it is also passed back to
     * that screen as the "filepath" extra.
     */
    private String selectedMp3;
    /**
     * Last text confirmed in the dialog, trimmed; used to prefill the dialog when it is opened
     * again.
     */
    private String mInputs;
    private ImageView mDeletMp3;
    private ImageView mDeleteVoice;
    private ImageView mDeleteHead;
    private ImageView mDeleteText;
    private TextView mSetMp3Name;
    private RelativeLayout mVoiceChild;
    private TextView mVoiceTime;

    private AnimationDrawable animationDrawable;
    private ImageView mSound;
    private ImageView mSoundDefult;
    private String mp3Name;
    private Context mContext;
    /**
     * Path of the current recording; null when none exists, when recording failed, or when the
     * clip was rejected or deleted.
     */
    private String mFileName;
    private MediaRecorder recorder;
    /**
     * Half-second tick counter of the recording: reset to zero on press, increased by
     * CicleRunnable, and read on release to derive the clip length.
     */
    private int position;
    /**
     * True from the press on the speak button until the clip is finished; while true, onClick
     * ignores every click and CicleRunnable keeps rescheduling itself.
     */
    private boolean cicleAnimStart=false;
    /**
     * Shared bean from UpLoadingImp that receives the choices when next is pressed.
     */
    private WelcomeBean welcomeBean;
    private String mVoicePath;
    /**
     * -1 means no head action; otherwise the 1-based index into mDatas of the confirmed action,
     * stored as text in the bean.
     */
    private int headposition = -1;
    /**
     * Main-thread handler that runs the recording ticks and the delayed keyboard request.
     */
    private Handler mMainUIHandler;
    /**
     * Longest accepted clip in milliseconds.
     */
    private final int ANIMTIME = 60000;

    @SuppressLint("SdCardPath")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomeguest_editselectedphotos);
        mContext=this;
        // The photo to preview arrives as the "photoPath" extra; without it the image view stays
        // empty.
        Intent intent = getIntent();
        if (intent != null) {
            photoPath = intent.getStringExtra("photoPath");
        }

        // The handler must exist before any recording starts, because startCicleAnim posts to it.
        mMainUIHandler = new Handler(new MainUIHandlerCallBack());
        // initView runs before setShowView and the image load, which both use the mPhoto view it
        // finds.
        initView();
        //获取sd卡的路径
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Directory for recordings; startVoice appends the file name directly to this string.
        mVoicePath = rootPath + "/" + "dradevio" + "/" + "dradevioVoice";
        File file = new File(mVoicePath);
        file.mkdirs();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
        Log.i(tag, "screenWidth:" + screenWidth + "\nscreenHeigh:" + screenHeigh);

        // Writes in this class go both through this reference and through later calls to
        // UpLoadingImp.getInstanace().getWelcomeBean().
        welcomeBean=UpLoadingImp.getInstanace().getWelcomeBean();
        setShowView();
        Log.i(tag, "界面设置完毕");
        if (!TextUtils.isEmpty(photoPath)) {
            Log.i(tag, "设置显示的图片");
            // setBitMap returns null on any decoding failure, and the view is then left blank.
            Bitmap bitmap = setBitMap(photoPath);
            if (bitmap != null) {
                Log.i(tag, "展示图片");
                mPhoto.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 初始化界面并设置点击  事件
     */
    private void initView() {
        // Taps on empty parent area only hide the delete icons.
        LinearLayout mEditParent = (LinearLayout) findViewById(R.id.editPhotoParent);
        mEditParent.setOnClickListener(this);
        mHeadAction = (RelativeLayout) findViewById(R.id.headaction);
        mShowHeadAction = (TextView) findViewById(R.id.show_headaction);
        mDeleteHead = (ImageView) findViewById(R.id.deletHead);
        mDeleteHead.setOnClickListener(this);
        // A long press on the head action row only shows its delete icon; the deletion itself
        // happens in onClick.
        mShowHeadAction.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDeleteHead.setVisibility(View.VISIBLE);
                return false;
            }
        });

        findViewById(R.id.editphoto_next).setOnClickListener(this);
        mHorizontalList = (HorizontalListView) findViewById(R.id.addheadaction);
        // getData also assigns mDatas, so the adapter and the click handlers share this one array.
        mDatas = getData();
        addHeadActionAdapter = new AddHeadActionAdapter(mContext, mDatas);
        mHorizontalList.setAdapter(addHeadActionAdapter);
        mHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index; the tapped entry toggles and every other entry
                // is cleared, so at most one action is selected, and tapping the selected one
                // clears it.
                HeadAction headAction = mDatas[(int) id];
                for (int i = 0; i < mDatas.length; i++) {
                    if (i == id) {
                        headAction.setIsSelectd(!headAction.getIsSelectd());
                    } else {
                        mDatas[i].setIsSelectd(false);
                    }
                }
                if (addHeadActionAdapter != null) {
                    addHeadActionAdapter.notifyDataSetChanged();

                }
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
        // Returning true consumes the long press, so the row's click, which plays the clip, does
        // not also fire; the text and file rows below do the same.
        mVoice_Input.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDeleteVoice.setVisibility(View.VISIBLE);
                return true;
            }
        });

        mInputEditText = (TextView) findViewById(R.id.input_keyboard);
        mDeleteText = (ImageView) findViewById(R.id.deleteText);
        mDeleteText.setOnClickListener(this);
        mText_Input = (RelativeLayout) findViewById(R.id.text_input);
        mText_Input.setOnClickListener(this);
        mText_Input.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDeleteText.setVisibility(View.VISIBLE);
                return true;
            }
        });
        mMp3Input = (RelativeLayout) findViewById(R.id.mp3_input);
        ImageView mInputMp3 = (ImageView) findViewById(R.id.inputmp3);
        mInputMp3.setOnClickListener(this);
        mDeletMp3 = (ImageView) findViewById(R.id.deleteMp3);
        mDeletMp3.setOnClickListener(this);
        mMp3Input.setOnClickListener(this);
        mMp3Input.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDeletMp3.setVisibility(View.VISIBLE);
                return true;
            }
        });
        mSetMp3Name = (TextView) findViewById(R.id.mp3_filename);
        mPhoto = (ImageView) findViewById(R.id.showphoto);


        // Three panels share the lower area: the main edit view, the voice input panel and the
        // head action picker; exactly one is left visible after each switch in onClick.
        mEditOriginalView = (LinearLayout) findViewById(R.id.editOriginalView);
        mEditInputView = (RelativeLayout) findViewById(R.id.editinputView);
        mEditHeadView = (RelativeLayout) findViewById(R.id.editheadView);
        mEditHeadView.findViewById(R.id.head_finish).setOnClickListener(this);
        mEditHeadView.findViewById(R.id.head_down).setOnClickListener(this);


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
        // Holding the speak button records; releasing it decides whether the clip is kept.
        mToSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without microphone permission the press only requests it (request code
                        // 1) and no recording starts; the user must press again after granting.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EditPhotosActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        } else {
                            // Tick counting restarts from zero for each press.
                            position = 0;
                            Log.i(tag, "手指按下了");
                            mPutUpVoice.setVisibility(View.GONE);
                            mPutDownVoice.setVisibility(View.VISIBLE);
                            mVoice_Input.setVisibility(View.GONE);
                            mRoundProgressBar.setProgress(0);
                            mRoundProgressBar.setVisibility(View.VISIBLE);
                            // The flag is set before startVoice so that a failure inside
                            // startVoice can clear it again, which stops the tick chain after one
                            // tick and unblocks clicks.
                            cicleAnimStart = true;
                            startVoice();
                            startCicleAnim();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Ticks are halved with integer division before scaling, so 7 ticks give 3
                        // and then 3000 ms; odd counts round down to whole seconds.
                        float time = position / 2 * 1000;
                        // Bar width grows with clip length: a 200 dp track scaled by the share of
                        // 60 s, plus a fixed 50 dp. For 3000 ms that is 200 × 0.05 = 10 dp plus 50
                        // dp, converted to pixels.
                        int width = StringUtil.dpTopx(mContext, 200);
                        int tempWidth = StringUtil.dpTopx(mContext, 50);
                        // After an automatic stop at 121 ticks, 121 / 2 = 60 gives 60000 ms, which
                        // still passes this check and yields 200 + 50 = 250 dp, the width
                        // CicleRunnable already set.
                        if (time <= ANIMTIME) {//语音时间不能大于60s
                            float round = time / ANIMTIME;
                            width = (int) (width * round);
                            // Clips of at least one second (two ticks or more) are kept; shorter
                            // ones take the else branch and are discarded.
                            if (time >= 1000) {
                                width = width + tempWidth;
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                                mVoiceChild.setLayoutParams(params);
                                // Clearing the flag ends the tick chain; one pending tick may
                                // still run and bump position, but it posts nothing more.
                                cicleAnimStart = false;
                                int f = (int) (time / 1000);
                                mVoiceTime.setText(String.valueOf(f));
                                position = 0;
                                mRoundProgressBar.setProgress(position);
                                mPutUpVoice.setVisibility(View.VISIBLE);
                                mPutDownVoice.setVisibility(View.INVISIBLE);

                                // A kept recording replaces any typed text or picked file on
                                // screen, so only the voice row remains shown.
                                mInputEditText.setText(null);
                                mp3Name = null;
                                selectedMp3 = null;
                                mText_Input.setVisibility(View.GONE);
                                mVoice_Input.setVisibility(View.VISIBLE);
                                mMp3Input.setVisibility(View.GONE);
                                // stopVoice stores mFileName in the shared bean when the file
                                // exists.
                                stopVoice();
                            } else {
                                cicleAnimStart = false;
                                position = 0;
                                mRoundProgressBar.setProgress(position);
                                mPutUpVoice.setVisibility(View.VISIBLE);
                                mPutDownVoice.setVisibility(View.INVISIBLE);
                                // A rejected clip leaves typed text as it was, shown and kept.
                                mText_Input.setVisibility(TextUtils.isEmpty(mInputEditText.getText()) ? View.GONE : View.VISIBLE);
                                mVoice_Input.setVisibility(View.GONE);
                                stopVoice();
                                // stopVoice may just have written this path into the bean, so the
                                // rejected clip is taken out of the bean before mFileName is
                                // cleared.
                                if (!TextUtils.isEmpty(mFileName)) {
                                    UpLoadingImp.getInstanace().getWelcomeBean().setImageAudioFile(null);
                                }
                                mFileName = null;
                                ToastUtil.ToastMessage(mContext, "录音时间过短");
                            }
                        }
                        break;
                }
                // Returning true keeps the touch stream for this view, so ACTION_UP arrives after
                // ACTION_DOWN.
                return true;
            }
        });
    }

    /**
     * 修改语音录入界面时间动画
     */
    private CicleRunnable cicleRunnable;

    /**
     * Any pending tick is removed first, so two chains never run together and position never
     * advances twice per half second.
     */
    private void startCicleAnim() {
        if (cicleRunnable != null) {
            mMainUIHandler.removeCallbacks(cicleRunnable);
        }
        cicleRunnable = new CicleRunnable();
        // The first tick runs at once, making position 1; tick k runs about (k − 1) × 0.5 s after
        // the press, so tick 121 comes at about 60 s.
        mMainUIHandler.postDelayed(cicleRunnable, 0);
    }

    private class CicleRunnable implements Runnable {
        @Override
        public void run() {
            // position is increased before the flag is checked, so a tick that finds the flag
            // cleared still counts once and then stops rescheduling.
            position++;
            if (cicleAnimStart) {
                // Ticks 1 to 120 only move the ring; tick 121 ends the recording.
                if (position <= AIMALLTIEM) {
                    mRoundProgressBar.setProgress(position);
                    mMainUIHandler.postDelayed(this, ANIMATIME);
                } else {
                    try {
                        stopVoice();
                        cicleAnimStart = false;
                        // 250 dp equals the full 200 dp track plus the 50 dp base that ACTION_UP
                        // uses for a 60 s clip.
                        int width = StringUtil.dpTopx(mContext, 250);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                        mVoiceChild.setLayoutParams(params);
                        mPutUpVoice.setVisibility(View.GONE);//显示两个圆的界面
                        mPutDownVoice.setVisibility(View.VISIBLE);
                        mVoice_Input.setVisibility(View.VISIBLE);//显示语音
                        mText_Input.setVisibility(View.GONE);
                        mRoundProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.i(tag, e.toString());
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Delegates unchanged to the base class.
        return super.onTouchEvent(event);
    }

    /**
     * One player serves every preview; it is reset before each play and released in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * 开始录音
     */
    private void startVoice() {
        try {
            // No separator is added after mVoicePath. The file therefore lands in the dradevio
            // directory with a name beginning "dradevioVoice", and the parent-directory check
            // below targets that directory.
            mFileName = mVoicePath+ UUID.randomUUID().toString() + ".mp3";
            // An unmounted card is only logged; recording is still attempted, and any failure
            // lands in the catch block.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                Log.i(tag, "SD Card is not mounted," + "It is  " + state
                        + ".");
            }
            File directory = new File(mFileName).getParentFile();
            if (!directory.exists() && !directory.mkdirs()) {
                Log.i(tag, "Path to file could not be created");
            }
            // stopVoice and the catch block both release and null the recorder, so each recording
            // normally begins with a fresh instance set up in the order MediaRecorder requires:
            // source, format, encoder, then output file, prepare and start.
            if (recorder == null) {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            }
            recorder.setOutputFile(mFileName);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the state is reset so that the ACTION_UP handling sees no file, the tick
            // chain stops after its first tick, and clicks are no longer blocked.
            Log.e(tag, "prepare() failed");
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            mFileName = null;
            cicleAnimStart = false;
            ToastUtil.ToastMessage(mContext, "录音失败");
        }
    }

    /**
     * 结束录音
     */
    private void stopVoice() {
        Log.i(tag, "stopVoice");
        // MediaRecorder.stop throws when nothing usable was recorded, for example on a very short
        // press. That exception is caught here and the recorder is still released.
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
        // Only an existing file is written to the bean; a failed recording with no file leaves the
        // bean unchanged.
        if(!TextUtils.isEmpty(mFileName)){
            File tempfile=new File(mFileName);
            if(tempfile.exists()){
                UpLoadingImp.getInstanace().getWelcomeBean().setImageAudioFile(mFileName);
            }
        }
    }

    /**
     * 根据点击事件进行切换界面
     *
     * @param v 事件
     */
    @Override
    public void onClick(View v) {
        // All clicks are ignored while recording, including next and the delete icons.
        if (cicleAnimStart) {
            return;
        }
        switch (v.getId()) {
            case R.id.editPhotoParent:
                hideDeleteView();
                break;
            case R.id.editphoto_next://点击下一步转跳下一个界面
                // The head row text is checked below together with headposition, because
                // confirming the picker with nothing selected empties this text without resetting
                // headposition.
                String mHeadActions = mShowHeadAction.getText().toString().trim();
                // Greeting sources are applied in this order, and each one clears the other bean
                // field, so when several are set the typed text wins over a recording, and a
                // recording wins over a picked file. Every change is followed by
                // updateWelcomeData.
                if (!TextUtils.isEmpty(selectedMp3)) {
                    mFileName = null;
                    welcomeBean.setImageAudioFile(selectedMp3);
                    welcomeBean.setImageAudioString(null);
                    UpLoadingImp.getInstanace().updateWelcomeData();
                }
                if (!TextUtils.isEmpty(mFileName)) {
                    mSetMp3Name = null;
                    welcomeBean.setImageAudioFile(mFileName);
                    welcomeBean.setImageAudioString(null);
                    UpLoadingImp.getInstanace().updateWelcomeData();
                }
                mp3Name = mInputEditText.getText().toString();
                if (!TextUtils.isEmpty(mp3Name)) {
                    welcomeBean.setImageAudioString(mp3Name);
                    welcomeBean.setImageAudioFile(null);
                    UpLoadingImp.getInstanace().updateWelcomeData();
                }
                if (!TextUtils.isEmpty(mHeadActions)&&headposition!=-1) {
                    // Stored as the 1-based index, so the first entry of getData becomes "1".
                    welcomeBean.setImageHead(String.valueOf(headposition));
                    UpLoadingImp.getInstanace().updateWelcomeData();
                }
                if (!TextUtils.isEmpty(photoPath)) {
                    welcomeBean.setImage(photoPath);
                    UpLoadingImp.getInstanace().updateWelcomeData();
                }
                // The result carries no data; the choices reach the caller only through the shared
                // bean.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.head_finish:
            case R.id.head_down:
                // The first selected entry becomes the confirmed action; entries before it blank
                // the row, and if none is selected the row ends blank and hidden while
                // headposition keeps its old value.
                for (int i = 0; i < mDatas.length; i++) {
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
                // All flags are cleared so that the picker opens with nothing selected the next
                // time.
                for (int j = 0; j < mDatas.length; j++) {
                    mDatas[j].setIsSelectd(false);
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
            case R.id.edit_OK://对话框输入完毕
                hideDeleteView();
                // The trimmed text is shown even when empty, but the greeting rows switch to text
                // only when something was entered. The picked file and recording paths are left as
                // they are; at next the text overrides them.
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
            case R.id.edit_Cancle:
                hideDeleteView();
                if (dialog != null) {
                    // mInputs is not cleared here, so reopening the dialog still prefills the last
                    // confirmed text.
                    mInputContext.setText(null);
                    mInputEditText.setText(null);
                    mText_Input.setVisibility(View.GONE);
                    dialog.dismiss();
                }
                break;
            case R.id.input_editHead:
                mEditOriginalView.setVisibility(View.GONE);
                mEditInputView.setVisibility(View.GONE);
                mEditHeadView.setVisibility(View.VISIBLE);
                hideDeleteView();
                break;
            case R.id.input_voice:
                mEditOriginalView.setVisibility(View.GONE);
                mEditInputView.setVisibility(View.VISIBLE);
                mEditHeadView.setVisibility(View.GONE);
                hideDeleteView();
                break;
            case R.id.deletHead:
                // Resetting headposition makes next skip the head action even if the row text
                // remains.
                headposition=-1;
                mDeleteHead.setVisibility(View.GONE);
                mHeadAction.setVisibility(View.GONE);
                break;
            case R.id.deleteMp3:
                // Only the reference is dropped; the picked file on storage is untouched.
                selectedMp3 = null;
                mDeletMp3.setVisibility(View.GONE);
                mMp3Input.setVisibility(View.GONE);
                break;
            case R.id.deleteText:
                mInputs = null;
                mInputEditText.setText(null);
                mDeleteText.setVisibility(View.GONE);
                mText_Input.setVisibility(View.GONE);
                break;
            case R.id.deleteVoice:
                // Unlike the picked file, the recording is removed from storage, and the bean's
                // audio field is cleared only when the file existed.
                if (!TextUtils.isEmpty(mFileName)) {
                    File file=new File(mFileName);
                    if(!file.isDirectory()&&file.exists()){
                        file.delete();
                        welcomeBean.setImageAudioFile(null);
                    }
                }
                mFileName = null;
                mDeleteVoice.setVisibility(View.GONE);
                mVoice_Input.setVisibility(View.GONE);
                break;
            case R.id.switchkeyboard:
            case R.id.text_input:
                // showReviseCodeDialog must run first, because it assigns mInputContext, which
                // requestFocus uses next.
                showReviseCodeDialog();
                hideDeleteView();
                mInputContext.requestFocus();
                break;
            case R.id.inputmp3:
            case R.id.mp3_input://跳到MP3选择界面
                hideDeleteView();
                // Request code 1 is matched in onActivityResult; a current pick is passed along as
                // the "filepath" extra.
                Intent ScanMp3Intent = new Intent(mContext,
                        ScanMp3FileActivity.class);
                if(!TextUtils.isEmpty(selectedMp3)){
                    ScanMp3Intent.putExtra("filepath",selectedMp3);
                }
                startActivityForResult(ScanMp3Intent, 1);
                break;
            case R.id.voice_input:

                // The animation starts before the checks below; with no recording path, nothing is
                // played.
                mSoundDefult.setVisibility(View.GONE);
                mSound.setVisibility(View.VISIBLE);
                mSound.setImageResource(R.drawable.sound);
                animationDrawable = (AnimationDrawable) mSound.getDrawable();
                animationDrawable.start();
                try {
                    if (mediaPlayer != null&&!TextUtils.isEmpty(mFileName)) {
                        // The same row toggles playback: when idle it reloads the recording and
                        // plays it, and when playing it stops and restores the static icon. The
                        // completion listener restores that icon after playback ends normally.
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(mFileName);
                            mediaPlayer.prepare();
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if(animationDrawable!=null){
                                        animationDrawable.stop();
                                        mSoundDefult.setVisibility(View.VISIBLE);
                                        mSound.setVisibility(View.GONE);
                                    }
                                }
                            });
                            mediaPlayer.start();

                        } else {
                            if(animationDrawable!=null){
                                animationDrawable.stop();
                                mSoundDefult.setVisibility(View.VISIBLE);
                                mSound.setVisibility(View.GONE);
                            }
                            mediaPlayer.stop();
                        }
                    }
                } catch (IOException e1) {
                    Log.e(tag, "播放失败");
                }
                hideDeleteView();
                break;
        }
    }

    /**
     * Null checks make this callable at any point in the activity's life.
     */
    private void hideDeleteView() {
        if(mDeletMp3!=null){
            mDeletMp3.setVisibility(View.GONE);
        }
        if(mDeleteVoice!=null){
            mDeleteVoice.setVisibility(View.GONE);
        }
        if(mDeleteHead!=null){
            mDeleteHead.setVisibility(View.GONE);
        }
        if(mDeleteText!=null){
            mDeleteText.setVisibility(View.GONE);
        }
    }

    /**
     * 调用扫描界面返回数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据包
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 1 comes from the file row click. Both extras must be non-empty; the picked
        // file then clears the typed text on screen and hides the voice row, though mFileName and
        // mInputs keep their values.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String address = data.getStringExtra("mp3");
                        String name = data.getStringExtra("name");
                        if (!TextUtils.isEmpty(address) &&
                                !TextUtils.isEmpty(name)) {
                            mSetMp3Name.setText(name);
                            mMp3Input.setVisibility(View.VISIBLE);
                            mInputEditText.setText(null);
                            mVoice_Input.setVisibility(View.GONE);
                            mText_Input.setVisibility(View.GONE);
                            selectedMp3 = address;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设置图片显示为横屏gallery  1280*800
     */
    private void setShowView() {
        // Frame height follows the 1280:800 ratio of the screen width; a 1920 px wide screen gives
        // 1920 × 800 / 1280 = 1200 px.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int height = (int) (screenWidth * 800.0 / 1280.0);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(screenWidth, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPhoto.setLayoutParams(params);
    }

    /**
     * 根据路径获取bitmap
     *
     * @param localurl 路径
     * @return bitmap
     */
    private Bitmap setBitMap(String localurl) {
        Bitmap bitmap;
        try {
            // The file is decoded at full size first; a missing or unreadable file makes
            // decodeFile return null, the following getWidth throws, and the catch turns that into
            // a null result.
            bitmap = BitmapFactory.decodeFile(localurl);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // For a 4000 × 3000 image, 4000 / 1280 rounds to 3 and 3000 / 800 rounds to 4, so the
            // sample size is 4, giving about 1000 × 750. BitmapFactory rounds the sample size down
            // to a power of two, so a ratio of 3 would act as 2.
            if (height > reqHeight || width > reqWidth) {
                int hRatio = Math.round((float) width / (float) reqWidth);
                int wRatio = Math.round((float) height / (float) reqHeight);
                int Ratio = hRatio > wRatio ? hRatio : wRatio;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = Ratio;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;
                // The second decode reads the file again with the sample size and 16-bit RGB_565
                // pixels, replacing the full-size bitmap.
                bitmap = BitmapFactory.decodeFile(localurl, options);
            }
        } catch (Exception e) {
            Log.i(tag, e.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 头部动作数组
     */
    private HeadAction[] getData() {
        // The order fixes the meaning of headposition: entry i is stored as i + 1, from 1 to 6.
        mDatas = new HeadAction[]{
                new HeadAction("\u4e0a\u4e0b\u70b9\u5934", false),
                new HeadAction("\u5de6\u53f3\u6447\u5934", false),
                new HeadAction("\u4e0a\u5de6\u4e0b\u53f3\u8f6c\u5934", false),
                new HeadAction("\u4e0a\u53f3\u4e0b\u5de6\u8f6c\u5934", false),
                new HeadAction("\u659c\u4e0b", false),
                new HeadAction("\u70b9\u5934\u52a0\u6447\u5934", false),};
        return mDatas;
    }

    /**
     * A new dialog is built on each call, and its buttons report to onClick through edit_OK and
     * edit_Cancle.
     */
    public void showReviseCodeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.edit_popuwinbg);
        window.setLayout(StringUtil.dpTopx(mContext, 316), StringUtil.dpTopx(mContext, 265));
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout yes_btn = (RelativeLayout) window.findViewById(R.id.edit_OK);
        yes_btn.setOnClickListener(this);
        RelativeLayout no_btn = (RelativeLayout) window.findViewById(R.id.edit_Cancle);
        no_btn.setOnClickListener(this);
        mInputContext = (EditText) window.findViewById(R.id.input_contexts);
        // Prefills the last confirmed text and places the cursor at its end.
        if (!TextUtils.isEmpty(mInputs)) {
            mInputContext.setText(mInputs);
            mInputContext.setSelection(mInputs.length());
        }
        // The soft keyboard is hidden whichever way the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideInput();
            }
        });
        dialog.show();
        // The keyboard is requested 200 ms after show rather than at once.
        mMainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleInput();
            }
        }, 200);
    }

    /**
     * The result receiver ignores the outcome; whether the keyboard actually appears is not
     * checked.
     */
    private void toggleInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputContext, 0, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
            }
        });
    }

    /**
     * Skipped while mInputContext is still null, before the dialog has ever been created.
     */
    private void hideInput() {
        if (mInputContext != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputContext.getWindowToken(), 0, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                }
            });
        }
    }

   @Override
    protected void onDestroy() {
        // Releases the recorder even in the middle of a recording, then stops and releases the
        // shared player.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Static, so it holds no reference to the activity. Runnables posted with postDelayed bypass
     * this callback, since Handler runs them directly; only messages with what 1 or 5 are logged,
     * and returning false lets the Handler's own handleMessage run as well.
     */
    static class  MainUIHandlerCallBack implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:

                    Log.i("tag:","\u6536\u5230\u4e86\u7a7a\u6d88\u606f");
                    break;
                case 5:
                    Log.i("tag:","\u6536\u5230\u4e86\u7a7a\u6d88\u606f");
                    break;
                default:
                    break;
            }
            return false;
        }


    }

}
