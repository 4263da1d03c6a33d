/*
 * Five fixed daemon threads, all named BcdThread, run the submitted tasks. Extra tasks wait in the
 * executor's unbounded queue, and the daemon flag stops these threads from keeping the JVM alive.
 */
package com.lornedex.eduol.util.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// 所有网络请求共用的线程池，结果只通过各自的 Handler 返回
public class ThreadPoolUtils {

    private static final ExecutorService pool = Executors.newFixedThreadPool(5,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "BcdThread");
                    t.setDaemon(true);
                    return t;
                }
            });

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
