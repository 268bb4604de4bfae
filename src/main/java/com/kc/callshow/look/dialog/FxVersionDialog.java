/*
 * Shows an update prompt and can download and install a new APK. The constructor only stores the
 * version data. onCreate builds the view, deletes an older download and picks the save path. The
 * update button starts an InstallUtils download whose callbacks drive the progress bar and then
 * the install step. mustUpdate decides whether the dialog closes after a successful install. The
 * progress bar and the button row take turns being visible, so one hides whenever the other shows.
 */
package com.kc.callshow.look.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kc.callshow.look.R;
import com.kc.callshow.look.util.ToastUtils;
import com.maning.updatelibrary.InstallUtils;

import java.io.File;

public class FxVersionDialog extends Dialog {
    private TextView mBtNoUpdate;
    private TextView mBtUpdate;
    private ImageView mClose = null;
    String version, description, mustUpdate;
    private Activity context;
    private Listener mListener;
    private String mPath;
    private TextView mDescription, mProgressText;
    private LinearLayout mButtons;
    private ProgressBar mProgressBar;
    /**
     * Stays null when external storage isn't mounted; the update click checks it before any
     * download.
     */
    File saveDir = null;
    String apkUrl;

    public void setDismissListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClick(View view);
    }

    /**
     * Only stores the arguments; all views are looked up later in initView, so the dialog must be
     * shown before downLoadApk is called.
     */
    public FxVersionDialog(@NonNull Activity context, String version, String description, String url, String mustUpdate) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.version = version;
        this.description = description;
        this.mustUpdate = mustUpdate;
        this.apkUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_versions);
        // Back presses and outside taps don't close the dialog; only the close and no-update views
        // do.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();

    }

    private void initView() {
        mBtUpdate = findViewById(R.id.gx_versions);
        mBtNoUpdate = findViewById(R.id.nogx_versions);
        mClose = findViewById(R.id.x_versions);
        mDescription = findViewById(R.id.bbjs_vrtsions);
        mProgressBar = findViewById(R.id.numberProgressPar);
        mButtons = findViewById(R.id.mLinearLayout);
        mProgressText = findViewById(R.id.mView2);
        mDescription.setText(description);
        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // remove a previously downloaded apk with the same file name
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        File oldApk = new File(Environment.getExternalStorageDirectory() + "/xiya/" + fileName);
        // Removes the old file, or the whole tree if the path is a directory; a path that doesn't
        // exist is left alone.
        deleteRecursively(oldApk);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The download target sits under the app's internal files directory, yet it is only
            // assigned when external storage reports MEDIA_MOUNTED.
            mPath = context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk";
            saveDir = new File(mPath);
        } else {
            ToastUtils.showShort("SDCard不存在或者写保护");

        }
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveDir == null) {
                    ToastUtils.showShort("SDCard不存在或者写保护");
                    return;
                }
                ToastUtils.showShort("开始下载");
                // Hides the buttons while downloading so the download can't be started twice; the
                // failure callbacks bring them back.
                mProgressBar.setVisibility(View.VISIBLE);
                mButtons.setVisibility(View.GONE);
                downLoadApk();
            }
        });
    }

    /**
     * Assumes saveDir is non-null; the click handler checks this before calling. Progress, install
     * and failure all arrive as the callbacks below.
     */
    public void downLoadApk() {
        InstallUtils.with(context)
                .setApkUrl(apkUrl)
                .setApkPath(saveDir.getAbsolutePath())
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String path) {
                        mProgressText.setText("升级中(100%)");
                        mProgressBar.setProgress(100);
                        InstallUtils.installAPK(context, path, new InstallUtils.InstallCallBack() {
                            @Override
                            public void onSuccess() {
                                // mustUpdate is compared as text, so only the exact string "false"
                                // closes the dialog; any other value, null included, keeps it open
                                // with the buttons shown again.
                                if ("false".equals(mustUpdate)) {
                                    dismiss();
                                } else {
                                    mProgressText.setText("");
                                    mProgressBar.setVisibility(View.GONE);
                                    mButtons.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                System.out.println("错误信息: " + e.getMessage());
                                ToastUtils.showShort("安装失败");
                                mProgressText.setText("");
                                mProgressBar.setVisibility(View.GONE);
                                mButtons.setVisibility(View.VISIBLE);

                            }
                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // The multiply comes before the divide in long arithmetic, so precision
                        // holds: current 512 of total 2048 gives 51200 / 2048 = 25, shown as
                        // 升级中(25%).
                        mProgressText.setText("升级中(" + (int) (current * 100 / total) + "%)");
                        mProgressBar.setProgress((int) (current * 100 / total));
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Restores the buttons after a failed download so the user can try again;
                        // no message is shown here.
                        mProgressBar.setVisibility(View.GONE);
                        mButtons.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cancle() {
                    }
                })
                .startDownload();
    }


    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory. A null from listFiles, returned on an I/O error, is handled like an empty
     * directory.
     */
    public void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File childFiles : childFile) {
                deleteRecursively(childFiles);
            }
            file.delete();
        }
    }
}
