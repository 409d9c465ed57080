/* Stand-in for the liveness SDK's SNLivenessMotion setting. */
package com.sinowell.ui.enums;

public enum SNLivenessMotion {
    OPEN_UR_MOUTH, SHAKE_UR_HEAD
}
