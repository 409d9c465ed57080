/*
 * Stand-in for the liveness SDK's detection (the camera cannot be had here). A detection with a token
 * passes: code 1000, one frame per motion whose JPEG bytes come from an image made here, and the data
 * file the upload sends. Without a token it answers 1006. A test may set the next code (1006-1009).
 */
package com.sinowell.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sinowell.sdk.bean.SNLivenessFrame;
import com.sinowell.sdk.detect.LivenessResultGrabber;
import com.sinowell.sdk.detect.SNLivenessResult;
import com.sinowell.ui.enums.SNLivenessMotion;
import com.sinowell.ui.listener.SNDetectListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class SNLivenessManager {

    private static final SNLivenessManager instance = new SNLivenessManager();

    /** For tests: the code of the next detection, 0 to detect as usual. */
    public static int nextErrorCode;

    public static SNLivenessManager getInstance() {
        return instance;
    }

    public void startDetect(SNLivenessBuilder builder, SNDetectListener listener) {
        int code = nextErrorCode != 0 ? nextErrorCode : TextUtils.isEmpty(builder.token) ? 1006 : 1000;
        nextErrorCode = 0;
        SNLivenessResult result;
        if (code != 1000) {
            result = new SNLivenessResult(code, "detection failed", null, null);
        } else {
            try {
                ArrayList<SNLivenessFrame> frames = new ArrayList<>();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (SNLivenessMotion motion : builder.motions) {
                    byte[] jpeg = face(motion.ordinal());
                    frames.add(new SNLivenessFrame(jpeg));
                    data.write(jpeg);
                }
                File file = new File(LivenessResultGrabber.appCachePath, "liveness_data.bin");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data.toByteArray());
                }
                result = new SNLivenessResult(1000, "success", frames, file.getAbsolutePath());
            } catch (IOException e) {
                result = new SNLivenessResult(1006, e.toString(), null, null);
            }
        }
        final SNLivenessResult answer = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.onDetectResult(answer));
    }

    /** A JPEG of a plain face: a skin-coloured oval, its mouth open or its head turned. */
    private static byte[] face(int pose) throws IOException {
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 320);
        g.setColor(new Color(0xF1C27D));
        g.fillOval(50 + pose * 15, 60, 140, 190);
        g.setColor(Color.DARK_GRAY);
        g.fillOval(95 + pose * 15, 200, 50, pose == 0 ? 30 : 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
