/*
 * Asks the user to confirm setting a wallpaper. BaseDialog loads the dialog_bz layout and calls
 * init. The cancel icon only closes the dialog. The set text first tells the registered listener
 * and then closes.
 */
package com.kc.callshow.look.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kc.callshow.look.R;

/**
 * The listener is optional, and the caller does the actual wallpaper change inside
 * onWallpaperClick.
 */
public class WallPagerDialog extends BaseDialog {
    public interface OnWallpaperClickListener {
        void onWallpaperClick();
    }

    private OnWallpaperClickListener onWallpaperClickListener;

    public void setOnWallpaperClickListener(OnWallpaperClickListener onWallpaperClickListener) {
        this.onWallpaperClickListener = onWallpaperClickListener;
    }

    public WallPagerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        ImageView imageView = findViewById(R.id.iv_pre_cancle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tvSet = findViewById(R.id.tv_pre_set);
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null-checked because setOnWallpaperClickListener may never be called; the dialog
                // still closes either way.
                if (onWallpaperClickListener != null) {
                    onWallpaperClickListener.onWallpaperClick();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_bz;
    }

    @Override
    protected float setWidthScale() {
        return 0.8f;
    }

    @Override
    protected AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    protected AnimatorSet setExitAnim() {
        return null;
    }
}
