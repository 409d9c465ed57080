/* Stand-in for the liveness SDK's detection settings. */
package com.sinowell.ui;

import android.app.Activity;

import com.sinowell.ui.enums.SNLivenessComplexity;
import com.sinowell.ui.enums.SNLivenessMotion;
import com.sinowell.ui.enums.SNLivenessOutputType;
import com.sinowell.ui.enums.SNVideoType;

import java.util.ArrayList;

public class SNLivenessBuilder {

    final Activity activity;
    String token;
    ArrayList<SNLivenessMotion> motions = new ArrayList<>();
    SNLivenessComplexity complexity;
    SNLivenessOutputType outputType;
    SNVideoType videoType;
    boolean play;
    int verifyTimeOut;
    boolean debug;
    String verifyTokenUrl;

    public SNLivenessBuilder(Activity activity) {
        this.activity = activity;
    }

    public SNLivenessBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public SNLivenessBuilder setMotionList(ArrayList<SNLivenessMotion> motions) {
        this.motions = motions;
        return this;
    }

    public SNLivenessBuilder setComplexity(SNLivenessComplexity complexity) {
        this.complexity = complexity;
        return this;
    }

    public SNLivenessBuilder setOutputType(SNLivenessOutputType outputType) {
        this.outputType = outputType;
        return this;
    }

    public SNLivenessBuilder setVideoType(SNVideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    public SNLivenessBuilder setPlay(boolean play) {
        this.play = play;
        return this;
    }

    public SNLivenessBuilder setVerifyTimeOut(int verifyTimeOut) {
        this.verifyTimeOut = verifyTimeOut;
        return this;
    }

    public SNLivenessBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SNLivenessBuilder setVerifyTokenUrl(String verifyTokenUrl) {
        this.verifyTokenUrl = verifyTokenUrl;
        return this;
    }
}
