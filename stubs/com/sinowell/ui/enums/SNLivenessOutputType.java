/* Stand-in for the liveness SDK's SNLivenessOutputType setting. */
package com.sinowell.ui.enums;

public enum SNLivenessOutputType {
    MULTI_IMAGE_TYPE
}
