package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

/** Part of the RxPermissions stand-in: asks the platform and hands the answer on. */
public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private String name;
    private PublishSubject<Permission> subject;

    void request(String name, String[] permissions, PublishSubject<Permission> subject) {
        this.name = name;
        this.subject = subject;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || subject == null) return;
        boolean granted = grantResults.length > 0;
        boolean rationale = false;
        for (int i = 0; i < grantResults.length; i++) {
            granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
            rationale |= shouldShowRequestPermissionRationale(permissions[i]);
        }
        PublishSubject<Permission> s = subject;
        subject = null;
        s.onNext(new Permission(name, granted, rationale));
        s.onComplete();
    }
}
