/*
 * Runs tasks off the main thread, either on one of two fixed five-thread pools or on a new Thread,
 * depending on the static usePool switch. It also posts work back to the main thread through a
 * Handler created on first use.
 */
package app.share;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类
 */
public class ThreadUtils {

    /**
     * Defaults to false, so until it is set, execute starts a new Thread for each task and both
     * pools stay idle.
     */
    public static boolean usePool;

    /**
     * Both pools are created when the class loads, whether or not usePool is ever enabled.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(5);
    private static ExecutorService backgroundPool = Executors.newFixedThreadPool(5);
    private static Handler mainHandler;

    /**
     * 使用线程池或创建新线程
     * @param r 要执行的任务
     * @param useBackground 是否使用第二个线程池
     */
    public static void execute(Runnable r, boolean useBackground){
        if (usePool) {
            if (useBackground) {
                backgroundPool.execute(r);
            } else {
                pool.execute(r);
            }
        } else {
            new Thread(r).start();
        }
    }

    public static void runOnUiThread(Runnable r) {
        if (mainHandler == null) {
            // The Handler is bound to the main Looper, so posted tasks run on the UI thread
            // whichever thread calls this.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

}
