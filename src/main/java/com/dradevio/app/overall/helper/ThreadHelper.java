package com.dradevio.app.overall.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务按提交顺序在一个线程里依次执行
 */
public class ThreadHelper {
    private static ThreadHelper instance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadHelper");
            t.setDaemon(true);
            return t;
        }
    });

    public static synchronized ThreadHelper getInstance() {
        if (instance == null) {
            instance = new ThreadHelper();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        mExecutor.execute(task);
    }
}
