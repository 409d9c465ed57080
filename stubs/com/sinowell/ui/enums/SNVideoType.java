/* Stand-in for the liveness SDK's SNVideoType setting. */
package com.sinowell.ui.enums;

public enum SNVideoType {
    LOW_TYPE
}
