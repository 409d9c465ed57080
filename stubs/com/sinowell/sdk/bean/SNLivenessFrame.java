/* Stand-in for the liveness SDK's frame: one JPEG image taken during a detection. */
package com.sinowell.sdk.bean;

import java.io.Serializable;

public class SNLivenessFrame implements Serializable {

    private final byte[] image;

    public SNLivenessFrame(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }
}
