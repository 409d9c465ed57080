/* Stand-in for the liveness SDK's detection result: a code (1000 passed), frames and the data file. */
package com.sinowell.sdk.detect;

import com.sinowell.sdk.bean.SNLivenessFrame;

import java.util.ArrayList;

public class SNLivenessResult {

    private final int errorCode;
    private final String errorMsg;
    private final ArrayList<SNLivenessFrame> frameArrayList;
    private final String livenessDataPath;

    public SNLivenessResult(int errorCode, String errorMsg, ArrayList<SNLivenessFrame> frames, String livenessDataPath) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.frameArrayList = frames;
        this.livenessDataPath = livenessDataPath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ArrayList<SNLivenessFrame> getFrameArrayList() {
        return frameArrayList;
    }

    public String getLivenessDataPath() {
        return livenessDataPath;
    }
}
