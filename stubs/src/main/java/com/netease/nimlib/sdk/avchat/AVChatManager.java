// Stand-in for NetEase's NIM SDK: the audio/video call service, in process, no networking.
// Results and events go to the callbacks and observers the code passes, posted on the main looper.
// Calls need a login (AuthService) and enableRtc(); a ringing call times out after RING_TIMEOUT_MS.
// The far side of a call is driven by a run (a test) through these static entries:
//   deliverIncomingCall(from, type, extra) - `from` calls this account; the incoming-call observers hear it
//   remoteAck(CALLEE_ACK_AGREE | _REJECT | _BUSY) - the callee answers the outgoing ringing call
//   remoteHangUp()                          - the far side hangs up (or gives up ringing)
//   remoteControl(command)                  - the far side sends a control command (4 = its video off)
// reset() drops all state (NIMClient.init calls it, as a new process would start clean).
package com.netease.nimlib.sdk.avchat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class AVChatManager {
    public static final long RING_TIMEOUT_MS = 45000;
    private static AVChatManager instance = new AVChatManager();
    private static long lastChatId;

    private final List<Observer<AVChatData>> incomingObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> ackObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<Long>> timeoutObservers = new CopyOnWriteArrayList<>();

    private AVChatData call; // outgoing ringing or connected call
    private AVChatData incoming; // incoming call not answered yet
    private boolean connected, rtc, video, preview, audioMuted, videoMuted, speaker;
    private AVChatCameraCapturer capturer;
    private AVChatParameters parameters;
    private AVChatVideoRender localRender;
    private final Map<String, AVChatVideoRender> remoteRenders = new HashMap<>();

    public static AVChatManager getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new AVChatManager();
    }

    // ---- the far side, for a run ----

    public static AVChatData deliverIncomingCall(String from, AVChatType type, String extra) {
        AVChatManager m = instance;
        if (m.login() == null) {
            throw new IllegalStateException("not logged in");
        }
        AVChatData data = new AVChatData(++lastChatId, from, type, extra);
        m.incoming = data;
        fire(m.incomingObservers, data);
        m.ringTimeout(data);
        return data;
    }

    public static void remoteAck(AVChatEventType event) {
        AVChatManager m = instance;
        if (m.call == null || m.connected) {
            throw new IllegalStateException("no outgoing call ringing");
        }
        fire(m.ackObservers, new AVChatCalleeAckEvent(event));
        if (event == AVChatEventType.CALLEE_ACK_AGREE) {
            m.connect();
        } else {
            m.end(m.call);
        }
    }

    public static void remoteHangUp() {
        AVChatManager m = instance;
        AVChatData data = m.call != null ? m.call : m.incoming;
        if (data == null) {
            throw new IllegalStateException("no call");
        }
        m.end(data);
        fire(m.hangUpObservers, new AVChatCommonEvent(data.getAccount()));
    }

    public static void remoteControl(byte command) {
        AVChatManager m = instance;
        if (m.call == null || !m.connected) {
            throw new IllegalStateException("no connected call");
        }
        fire(m.controlObservers, new AVChatControlEvent(command));
    }

    // ---- observers ----

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(ackObservers, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        observe(controlObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        observe(timeoutObservers, observer, register);
    }

    // ---- calls ----

    public long getCurrentChatId() {
        return call == null ? 0 : call.getChatId();
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> cb) {
        if (login() == null || !rtc || call != null) {
            answer(cb, null, 403);
            return;
        }
        call = new AVChatData(++lastChatId, account, type, option == null ? null : option.extendMessage);
        connected = false;
        answer(cb, call, 0);
        ringTimeout(call);
    }

    public void accept2(long chatId, AVChatCallback<Void> cb) {
        if (incoming == null || incoming.getChatId() != chatId || login() == null || !rtc) {
            answer(cb, null, 404);
            return;
        }
        call = incoming;
        incoming = null;
        answer(cb, null, 0);
        connect();
    }

    public void hangUp2(long chatId, AVChatCallback<Void> cb) {
        AVChatData data = find(chatId);
        if (data == null) {
            answer(cb, null, 404);
            return;
        }
        end(data);
        answer(cb, null, 0);
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> cb) {
        AVChatData data = find(chatId);
        if (data == null) {
            answer(cb, null, 404);
            return;
        }
        // 9 = busy: the caller of an unanswered call is told so and the call is dropped.
        if (command == 9 && data == incoming) {
            end(data);
        }
        answer(cb, null, 0);
    }

    // ---- media ----

    public void enableRtc() {
        rtc = true;
    }

    public void disableRtc() {
        rtc = video = preview = audioMuted = videoMuted = false;
        refresh();
        localRender = null;
        remoteRenders.clear();
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
        refresh();
    }

    public void setParameters(AVChatParameters parameters) {
        this.parameters = parameters;
    }

    public void enableVideo() {
        video = true;
        refresh();
    }

    public void startVideoPreview() {
        preview = true;
        refresh();
    }

    public void stopVideoPreview() {
        preview = false;
        refresh();
    }

    public void setupLocalVideoRender(AVChatVideoRender render, boolean mirror, int scalingType) {
        localRender = render;
        refresh();
    }

    public void setupRemoteVideoRender(String account, AVChatVideoRender render, boolean mirror, int scalingType) {
        remoteRenders.put(account, render);
        refresh();
    }

    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public boolean isLocalVideoMuted() {
        return videoMuted;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
        refresh();
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    /** Draws the render showing the account into a PNG; the result goes to onTakeSnapshotResult. */
    public void takeSnapshot(final String account) {
        post(() -> {
            AVChatVideoRender render = account != null && account.equals(login()) ? localRender : remoteRenders.get(account);
            String path = null;
            if (render != null && render.getWidth() > 0 && render.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(render.getWidth(), render.getHeight(), Bitmap.Config.ARGB_8888);
                render.draw(new Canvas(bitmap));
                File file = new File(render.getContext().getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        path = file.getPath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (AVChatStateObserver o : stateObservers) {
                o.onTakeSnapshotResult(account, path != null, path);
            }
        });
    }

    // ---- inner workings ----

    private String login() {
        return NIMClient.getService(AuthService.class).getLoginAccount();
    }

    private AVChatData find(long chatId) {
        if (call != null && call.getChatId() == chatId) {
            return call;
        }
        return incoming != null && incoming.getChatId() == chatId ? incoming : null;
    }

    private void connect() {
        connected = true;
        final String peer = call.getAccount();
        refresh();
        state(o -> o.onCallEstablished());
        state(o -> o.onUserJoined(peer));
    }

    private void end(AVChatData data) {
        if (data == call) {
            call = null;
            connected = false;
        }
        if (data == incoming) {
            incoming = null;
        }
        refresh();
    }

    private void ringTimeout(final AVChatData data) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if ((data == call && !connected) || data == incoming) {
                end(data);
                fire(timeoutObservers, data.getChatId());
            }
        }, RING_TIMEOUT_MS);
    }

    /** Binds each render to what it shows now: the local camera while previewing, the peer while connected. */
    private void refresh() {
        if (localRender != null) {
            localRender.bind(preview && video && !videoMuted ? login() : null, capturer);
        }
        for (Map.Entry<String, AVChatVideoRender> e : remoteRenders.entrySet()) {
            e.getValue().bind(connected && e.getKey().equals(call.getAccount()) ? e.getKey() : null, null);
        }
    }

    private static <T> void observe(List<T> list, T observer, boolean register) {
        if (!register) {
            list.remove(observer);
        } else if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    private void state(final Consumer<AVChatStateObserver> event) {
        post(() -> {
            for (AVChatStateObserver o : stateObservers) {
                if (stateObservers.contains(o)) {
                    event.accept(o);
                }
            }
        });
    }

    private static <T> void fire(final List<Observer<T>> list, final T event) {
        post(() -> {
            for (Observer<T> o : list) {
                if (list.contains(o)) {
                    o.onEvent(event);
                }
            }
        });
    }

    private static <T> void answer(final AVChatCallback<T> cb, final T value, final int failCode) {
        if (cb != null) {
            post(() -> {
                if (failCode == 0) {
                    cb.onSuccess(value);
                } else {
                    cb.onFailed(failCode);
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
