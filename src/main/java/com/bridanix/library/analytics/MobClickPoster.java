/*
 * Uploads cached analytics entries in batches on one background thread. start and flush both act
 * on the instance held by the Singleton: start makes each round schedule the next one, while flush
 * sends once. The next round is posted to a main-thread handler after ten seconds, and that
 * handler hands the work back to the executor. Each round sends at most mMaxCacheCount entries,
 * taken from the post list when it has any and otherwise from the mob list.
 */
package com.bridanix.library.analytics;

import android.os.Handler;
import android.os.Looper;

import com.bridanix.library.analytics.util.MobClickUploader;
import com.bridanix.library.analytics.util.MobClickUtils;
import com.bridanix.library.base.singleton.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobClickPoster {
  //定时上传数据，10s上传一次
    private static final int INTERVAL_MS = 10 * 1000;
    private static final Singleton<MobClickPoster> instance = new Singleton<MobClickPoster>() {

        @Override
        protected MobClickPoster create() {
          return createInstance();
        }

        public MobClickPoster createInstance(){
            return new MobClickPoster();
        }
    };

    private final Handler handler;
    private final ExecutorService executor;


    public MobClickPoster() {
        handler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    public static void start() {
        instance.get().upload(true);
    }

    public static void flush() {
        instance.get().upload(false);
    }

    /**
     * Falls back to the first maxCount entries of getMobList only when getPostMobList is null or
     * empty. With maxCount 50, an empty post list and 120 mob entries, 50 are sent. When both
     * lists are empty nothing is uploaded, but the next round is still scheduled if scheduleNext
     * is true.
     */
    private void uploadCached(boolean scheduleNext) {
        int maxCount = MobClickUtils.get().mMaxCacheCount;
        List all = MobClickUtils.getPostMobList();
        if (null == all || all.isEmpty()) {
            all = new ArrayList<>();
          List mobList = MobClickUtils.getMobList();
            if (null != mobList && !mobList.isEmpty()) {
                int maxFor = Math.min(mobList.size(), maxCount);
                for (int i = 0; i < maxFor; i++) {
                    all.add(mobList.get(i));
                }
            }
        }
        // clip to max count
        List toSend = new ArrayList<>();
        int size = Math.min(maxCount, all.size());
        for (int i = 0; i < size; i++) {
            toSend.add(all.get(i));
        }
        if (!toSend.isEmpty()) {
            MobClickUploader.upload(YyInter.application, toSend);
        }
        if (scheduleNext) {
            // The handler only supplies the delay. scheduleUpload resubmits to the executor, so
            // the upload itself never runs on the main thread.
            handler.postDelayed(() -> scheduleUpload(), INTERVAL_MS);
        }
    }


    private void scheduleUpload() {
        this.upload(true);
    }

    public void upload(boolean scheduleNext) {
        // The single-thread executor runs rounds one at a time in submit order, so a flush and a
        // periodic round never overlap.
        executor.submit(() -> uploadCached(scheduleNext));
    }

}
