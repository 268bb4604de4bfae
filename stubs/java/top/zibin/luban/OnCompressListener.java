package top.zibin.luban;

import java.io.File;

/** Part of the Luban replacement (not served). */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
