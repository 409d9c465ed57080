/*
 * Hands out two shared executors, each created on its first request and reused after that. One is
 * a cached pool that adds threads as needed; the other is a fixed pool of five threads. This class
 * never shuts either one down.
 */
package app.permissionui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ExecutorService cachedPool;
    private static ExecutorService fixedPool;
    public static ExecutorService getCachedPool(){
        if (cachedPool == null){
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }

    public static ExecutorService getFixedPool(){
        if (fixedPool == null){
            fixedPool = Executors.newFixedThreadPool(5);
        }
        return fixedPool;
    }
}
