package com.dradevio.app.main.call.helper;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.dradevio.app.main.communication.interfaces.CommunicationListeners;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Records mic PCM and hands each chunk to the listener. Received chunks are played through an
 * AudioTrack. Each direction runs on its own thread.
 */
public class AudioHelper implements CommunicationListeners.AudioReceiveListener {

    private final static String TAG = "VIDEOCALLS";

    private Context mContext;

    private PlayAudioThread mPlayAudioThread = null;

    private volatile boolean isPlaying = false;

    private boolean mAudioPlayReleased = false;

    private AudioTrack mAudioTrack;

    private int playBufSize = 0;

    // 阻塞列队, 数据在这里交互
    private BlockingQueue<byte[]> mAudioReceiveQueue;

    // 录音线程
    private RecordAudioThread mRecordAudioThread = null;
    private volatile boolean isRecording = false;
    private boolean mAudioRecordReleased = false;
    private AudioRecord mAudioRecord;
    private int audioBufSize = 0;
    private int frequency;
    private int channelConfiguration;
    private int audioEncoding;
    /**
     * With capacity 1, at most one received chunk waits for playback.
     */
    private final int BLOCKING_QUEUE_SIZE=1;

    private OnRecordDataListener mOnRecordDataListener;
    private AudioManager mAudioManager;
    private int currentVolume;

    public AudioHelper(Context context) {
        mContext = context;
        mAudioReceiveQueue = new ArrayBlockingQueue<byte[]>(BLOCKING_QUEUE_SIZE);
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // Captured here so that setSilent(false) has a level to restore even if setSilent(true)
        // was never called.
        currentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_SYSTEM);
    }


    public void setOnRecordDataListener(OnRecordDataListener onRecordDataListener) {
        this.mOnRecordDataListener = onRecordDataListener;
    }


    /**
     * true saves the current system volume, then mutes. A second true call in a row saves the
     * muted 0, and false then restores 0.
     */
    public void setSilent(boolean isSilent) {
        if (isSilent) {
            currentVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_SYSTEM);
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
        } else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                    currentVolume, 0);
        }

    }

    /**
     * Call once per stopRecord. Another call reuses the same started Thread, and start() on it
     * throws IllegalThreadStateException.
     */
    public void startRecord() {
        InitAudioRecorder();
        if (null != mRecordAudioThread) {
            mRecordAudioThread.start();
        }
    }

    public void startPlay() {
        InitAudioPlayer();
        if (null != mPlayAudioThread) {
            mPlayAudioThread.start();
        }
    }

    public void stopRecord() {
        ReleaseAudioRecorder();
    }

    public void stopPlay() {
        ReleaseAudioPlayer();
    }

    @Override
    public void onAudioReceive(byte[] data) {
        Log.i(TAG, "onAudioReceive");
        if (mAudioReceiveQueue.size() < BLOCKING_QUEUE_SIZE) {
            try {
                mAudioReceiveQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    // 初始化录音声音
    public int InitAudioRecorder() {
        // Idempotent: a recorder that already exists is kept as it is.
        if (mAudioRecord != null) {
            // 已经初始化过了，直接返回
            return 0;
        }

        // 11025 Hz, mono, 16-bit is 22050 bytes of audio per second.
        frequency = 11025;
        channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
        audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

        try {
            mAudioRecordReleased = false;

            // This minimum size is also the read length per loop, so each chunk sent is at most
            // this many bytes.
            audioBufSize = AudioRecord.getMinBufferSize(frequency,
                    channelConfiguration, audioEncoding);// 初始化录音
            Log.i("Audio buffer", "size = " + audioBufSize);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    frequency, channelConfiguration, audioEncoding,
                    audioBufSize);

            // isRecording is set only when a new thread is made; Release clears both.
            if (mRecordAudioThread == null) {
                isRecording = true;
                mRecordAudioThread = new RecordAudioThread();
            }

            Log.d(TAG, "audioBufSize = " + audioBufSize);
            return 0;
        } catch (Exception e) {
            // On failure no thread is created, so startRecord starts nothing.
            return -1;
        }
    }

    /**
     * The released flag makes repeat calls return at once; InitAudioRecorder clears it again.
     */
    public void ReleaseAudioRecorder() {
        if (!mAudioRecordReleased) {
            mAudioRecordReleased = true;
        } else {
            return;
        }

        Log.d(TAG, "ReleaseAudioRecorder");

        if (mRecordAudioThread != null) {
            // Ends the thread's loop after its current read. The thread itself is not waited for.
            isRecording = false;
            mRecordAudioThread = null;
        }

        if (mAudioRecord != null) {
            // Exceptions from stop are ignored; the recorder is released either way.
            try {
                mAudioRecord.stop();
                Log.d(TAG, "audio record stop....");
            } catch (Exception e) {
            } finally {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
    }

    // 初始化播放声音
    public int InitAudioPlayer() {
        // Idempotent like InitAudioRecorder.
        if (mAudioTrack != null) {
            return 0;
        }

        frequency = 11025;
        channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
        audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

        try {
            mAudioPlayReleased = false;

            playBufSize = AudioTrack.getMinBufferSize(frequency,
                    channelConfiguration, audioEncoding);// 初始化播放

            // Stream mode, so each write in the play thread waits for room in this buffer.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, frequency,
                    AudioFormat.CHANNEL_OUT_MONO, audioEncoding, playBufSize,
                    AudioTrack.MODE_STREAM);

            if (mPlayAudioThread == null) {
                isPlaying = true;
                mPlayAudioThread = new PlayAudioThread();
            }

            Log.d(TAG, "playBufSize = " + playBufSize);
            return 0;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return -1;
        }
    }

    /**
     * Clearing isPlaying and interrupting the play thread wakes it from take(), so it leaves
     * without waiting for another chunk.
     */
    public void ReleaseAudioPlayer() {
        if (!mAudioPlayReleased) {
            mAudioPlayReleased = true;
        } else {
            return;
        }

        Log.d(TAG, "ReleaseAudioPlayer");

        if (mPlayAudioThread != null) {
            isPlaying = false;
            mPlayAudioThread.interrupt();
            mPlayAudioThread = null;
        }

        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays queued chunks until isPlaying is cleared. Returns at once if no track was created.
     */
    class PlayAudioThread extends Thread {
        @Override
        public void run() {

            byte[] audio_data;

            if (mAudioTrack == null) {
                return;
            }

            // Failure to raise priority is only logged; playback continues at normal priority.
            try {
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception e) {
                Log.d(TAG, "Set play thread priority failed: " + e.getMessage());
            }

            try {
                mAudioTrack.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "audio play....");

            // Output is fixed at 0.3 of full volume on both channels.
            mAudioTrack.setStereoVolume(0.3f, 0.3f);

            try {

                while (isPlaying) {

                    // Blocks until onAudioReceive queues a chunk.
                    audio_data = mAudioReceiveQueue.take();

                    System.out.println("receieve data " + audio_data.length);

                    mAudioTrack.write(audio_data, 0, audio_data.length);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Reads mic data and passes it on until isRecording is cleared.
     */
    class RecordAudioThread extends Thread {
        @Override
        public void run() {
            int bufferReadResult;
            byte[] buffer;

            final AudioRecord record = mAudioRecord;
            if (record == null) {
                return;
            }

            try {
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception e) {
                Log.d(TAG, "Set record thread priority failed: " + e.getMessage());
            }

            try {
                record.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "audio record....");

            // One buffer is reused for every read.
            buffer = new byte[audioBufSize];

            while (isRecording) {
                bufferReadResult = record.read(buffer, 0, audioBufSize);
                if (bufferReadResult < 0) {
                    break;
                }

                // Copied to an array of the exact read length, so the listener may keep it while
                // buffer is filled again.
                byte[] tempbuffer = new byte[bufferReadResult];
                System.arraycopy(buffer, 0, tempbuffer, 0, bufferReadResult);

                if (null != mOnRecordDataListener) {
                    mOnRecordDataListener.sendAudioData(tempbuffer);
                }
            }
        }
    }

    /**
     * Called on the recording thread, once per chunk read.
     */
    public interface OnRecordDataListener {
        public void sendAudioData(byte[] data);
    }
}
