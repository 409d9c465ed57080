/* Renamed rxandroid main-thread scheduler, handing on to rx.android.schedulers.AndroidSchedulers. */
package scheduler;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class UiSchedulers {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
