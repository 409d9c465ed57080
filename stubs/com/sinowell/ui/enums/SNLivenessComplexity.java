/* Stand-in for the liveness SDK's SNLivenessComplexity setting. */
package com.sinowell.ui.enums;

public enum SNLivenessComplexity {
    NORMAL_MODE
}
