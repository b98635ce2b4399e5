/*
 * Groups four callback interfaces that hand over raw byte arrays for images and audio, one each
 * for receiving and one each for sending; none of them holds state, and none says when it is
 * called.
 */
package com.dradevio.app.main.communication.interfaces;

/**
 * 各种回调接口
 */

public class CommunicationListeners {

    /**
     * 接收到图片的回调
     */
    public interface ImageReceiveListener {
        void onImageReceive(byte[] imageBytes);
    }

    /**
     * 图片发送的回调
     */
    public interface ImageSendListener {
        void onImageSend(byte[] imageBytes);
    }

    /**
     * 接收到语音的回调
     */
    public interface AudioReceiveListener {
        void onAudioReceive(byte[] audioBytes);
    }

    /**
     * 语音发送的回调
     */
    public interface AudioSendListener {
        void onAudioSend(byte[] audioBytes);
    }

}
