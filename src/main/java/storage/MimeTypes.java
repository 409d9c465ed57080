/*
 * Keeps the account folders found under StoragePaths.microMsgDirs in roots, and maps file
 * extensions to MIME types.
 */
package storage;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MimeTypes {

    /**
     * The per-account WeChat folders: the 32-hex-character folders under each MicroMsg dir.
     */
    public static List<String> roots = new ArrayList<>();

    /**
     * Finds the account folders under StoragePaths.microMsgDirs, which initPaths must have set.
     */
    public static void init(Context context) {
        // Collected into a new list that replaces roots in one assignment after the scan, instead
        // of being filled in place.
        List<String> found = new ArrayList<>();
        for (String microMsg : StoragePaths.microMsgDirs) {
            File[] children = new File(microMsg).listFiles();
            // listFiles gives null for a missing or unreadable folder, which is treated as empty.
            for (File child : children == null ? new File[0] : children) {
                // Only folders named by exactly 32 hex digits, in either case.
                if (child.isDirectory() && child.getName().matches("[0-9a-fA-F]{32}")) {
                    found.add(child.getAbsolutePath());
                }
            }
        }
        roots = found;
    }

    /**
     * The MIME type of the file's extension, or any type when it is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        // The extension is what follows the last dot, lower-cased: "Photo.Backup.JPG" gives "jpg".
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }
}
