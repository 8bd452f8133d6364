package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper;

import android.Manifest;
import android.os.Build;

final class PermissionHelper {

    private static final String[] readStoragePermission = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final String[] writeStoragePermission = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void handlePermissionResult(ImageActivity activity, int requestCode,
                                        int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (a.a.a_2.a(activity) >= Build.VERSION_CODES.M
                        || a.a.a_2.a(activity, readStoragePermission)) {
                    if (a.a.a_2.a(grantResults)) {
                        activity.openGallery();
                    }
                }
                break;
            case 1:
                if (a.a.a_2.a(activity) >= Build.VERSION_CODES.M
                        || a.a.a_2.a(activity, writeStoragePermission)) {
                    if (a.a.a_2.a(grantResults)) {
                        activity.startCrop();
                    }
                }
                break;
        }
    }

}
