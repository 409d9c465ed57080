/*
 * Activity base that answers the float window callbacks. canUse gates a function by VIP retry
 * state and stored trial count, periodTime turns a stored timing setting into milliseconds, and
 * onFunctionStop may post a delayed bus event and consume a trial. On resume it first removes the
 * accessibility windows.
 */
package com.miribex.hygx.ui.base;

import app.permissionui.CodeMapper;
import app.permissionui.ThreadPools;
import app.permissionui.VipTrialManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bridanix.library.floatwindow.db.FuncParamsHelper;
import com.bridanix.library.floatwindow.event.MessageEvent;
import com.bridanix.library.floatwindow.event.RxBus;
import com.bridanix.library.floatwindow.ext.FloatCallback;
import com.bridanix.library.floatwindow.model.TimeModel;
import com.bridanix.library.permission.accessibility.access.AccessUtils;

import java.util.Random;

public abstract class BaseFuncActivity extends BaseActivity implements FloatCallback {
    @Override
    protected void onResume() {
        AccessUtils.get().removeAccessWindow(true);
        AccessUtils.get().removeAccessDisWindow(true);
        super.onResume();
    }

    @Override
    public int canUse(int param) {
        // Returns 0 when the VIP retry check passes or at least one trial remains for this param,
        // and 2 otherwise.
        if (VipTrialManager.shouldRetry(VipTrialManager.getVip().getIsVip(), param)) {
            return 0;
        }

        int trialCount = FuncParamsHelper.getFuncTrialCount(this, param, 0);
        Log.d("handleTrial", "canUse: " + trialCount + "===" + param);
        if (trialCount > 0) {
            return 0;
        }

        return 2;
    }

    @Override
    public long periodTime(int param) {
        TimeModel period = FuncParamsHelper.getPeriodTime(this, param);
        if (period == null) return 0;
        int time = 0;
        if (TextUtils.equals(period.timeType, "randomTime")) {
            Random random = new Random();
            // nextInt needs a positive bound, so randomEndTime must be greater than
            // randomStartTime. With start 5 and end 10, rd is 0 to 4, giving 5 to 9 seconds, which
            // is 5000 to 9000 ms.
            int rd = random.nextInt(period.randomEndTime - period.randomStartTime);
            time = period.randomStartTime + rd;
        } else if (TextUtils.equals(period.timeType, "fixedTime")) {
            time = period.fixedTime;
        }
        // An unknown timeType leaves time at 0, so the result is 0 ms, the same as when no setting
        // is stored.
        return time * 1000;
    }

    @Override
    public void onFunctionStop(int param, boolean success, int error) {
        boolean calc = CodeMapper.mapCode(param) > 0;
        if (calc) {
            if (param == 2) {
                // Events are posted from a pooled thread after a one-second sleep, so the sleep
                // does not block the calling thread. Only params 2 and 3 post events, but every
                // param with a positive mapped code consumes a trial.
                ThreadPools.getCachedPool().execute(BaseFuncActivity::postDelayedEvent5444);
            } else if (param == 3) {
                ThreadPools.getCachedPool().execute(BaseFuncActivity::postDelayedEvent4660);
            }
            VipTrialManager.consumeTrial(this, param, error);
        }
    }


    private static void postDelayedEvent4660() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        RxBus.getInstance().post(new MessageEvent(4660));
    }

    private static void postDelayedEvent5444() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        RxBus.getInstance().post(new MessageEvent(5444));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
