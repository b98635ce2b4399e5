/*
 * A thin wrapper around a LinkedBlockingQueue capped at 1000 messages. put blocks when the queue
 * is full and take blocks when it is empty, and MsgLooper's single consumer thread relies on this.
 */
package com.dradevio.app.main.im;

import com.dradevio.app.main.bean.Msg;

import java.util.concurrent.LinkedBlockingQueue;

public class MsgQueue {

    private LinkedBlockingQueue<Msg> mQueue;

    public MsgQueue() {
        mQueue = new LinkedBlockingQueue<Msg>(1000);
    }

    public void put(Msg msg) throws InterruptedException {
        mQueue.put(msg);
    }

    public Msg take() throws InterruptedException {
        return mQueue.take();
    }

    public boolean isEmpty() {
        return mQueue.isEmpty();
    }
}
