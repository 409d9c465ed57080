/* Stand-in for the liveness SDK's detection listener. */
package com.sinowell.ui.listener;

import com.sinowell.sdk.detect.SNLivenessResult;

public interface SNDetectListener {

    void onDetectResult(SNLivenessResult result);
}
