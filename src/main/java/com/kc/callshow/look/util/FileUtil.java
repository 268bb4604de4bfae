/*
 * Both methods build a File inside a Pictures folder and create only the folder, never the file
 * itself. getSaveFile falls back to internal storage when getExternalFilesDir returns null, such
 * as when no external storage is mounted. getSaveSdFile uses a callshow subfolder of the shared
 * Pictures directory.
 */
package com.kc.callshow.look.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * A file in the app's own picture folder.
     */
    public static File getSaveFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * A file in the public picture folder, where the gallery finds it.
     */
    public static File getSaveSdFile(Context context, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "callshow");
        dir.mkdirs();
        return new File(dir, name);
    }
}
