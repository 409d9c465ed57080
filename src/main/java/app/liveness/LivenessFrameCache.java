/*
 * Keeps the frames of a passed detection as Java-serialized files in one cache subdirectory, so a
 * later step can read them back. saveFrames empties the directory and writes one file per frame,
 * named by its two-digit index. loadFrames rebuilds the same names in index order and deserializes
 * each file.
 */
package app.liveness;

import com.sinowell.sdk.bean.SNLivenessFrame;
import com.sinowell.sdk.detect.LivenessResultGrabber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LivenessFrameCache {
    /**
     * Fixed when the class is first loaded, so LivenessResultGrabber.appCachePath must already be
     * set by then; startFaceCheck sets it before any run reaches this class.
     */
    private static final String cachePath = LivenessResultGrabber.appCachePath + File.separator + "action_liveness_select";

    /**
     * Deletes each direct entry of the directory but keeps the directory itself; a missing
     * directory returns at once.
     */
    public static void clearDirectory(String path) {
        File directory = new File(path);

        if (!directory.exists()) {
            return;
        }

        String[] fileName = directory.list();

        if (fileName != null) {
            for (String string : fileName) {
                File file = new File(path, string);
                file.delete();
            }
        }
    }


    public static void saveFrames(ArrayList<SNLivenessFrame> frameArrayList) {

        // 先清空缓存
        clearDirectory(cachePath);

        // 再保存
        File fTmp = new File(cachePath);
        if (!fTmp.exists()) {
            fTmp.mkdirs();
        }

        // Each frame gets its own file: index 3 becomes liveData_03.txt and index 12 becomes
        // liveData_12.txt. A write error is logged and the loop moves on to the next frame.
        for (int i = 0; i < frameArrayList.size(); i++) {
            ObjectOutputStream objectOutputStream = null;
            try {
                String name = "liveData_" + (String.format("%02d", i)) + ".txt";
                File file = new File(cachePath + File.separator + name);
                objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
                objectOutputStream.writeObject(frameArrayList.get(i));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Returns null when the directory is missing; otherwise it returns a list, which may be empty.
     */
    public static ArrayList<SNLivenessFrame> loadFrames() {
        File fCheck = new File(cachePath);
        if (!fCheck.exists()) {
            return null;
        }

        // 获取缓存的人脸
        ArrayList<SNLivenessFrame> frameArrayList = new ArrayList<>();
        if (fCheck.isDirectory()) {
            File[] files = fCheck.listFiles();
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            // The loop runs once per file present and rebuilds each name from the index. Frames
            // are therefore read as liveData_00, liveData_01 and so on, matching saveFrames. A
            // file that fails to read is left out of the list.
            for (int i = 0; i < files.length; i++) {
                ObjectInputStream inputStream = null;
                FileInputStream fileStream = null;
                try {
                    String name = "liveData_" + (String.format("%02d", i)) + ".txt";
                    File file = new File(cachePath + File.separator + name);
                    fileStream = new FileInputStream(file);
                    inputStream = new ObjectInputStream(fileStream);
                    frameArrayList.add((SNLivenessFrame) inputStream.readObject());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The file stream is closed even when the object stream's header failed.
                    if (fileStream != null) {
                        try {
                            fileStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return frameArrayList;

    }

}
