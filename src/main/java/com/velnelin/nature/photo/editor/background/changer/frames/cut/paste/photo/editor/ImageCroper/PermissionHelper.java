/*
 * Forwards permission results to ImageActivity: request 0 (read storage) opens the gallery and
 * request 1 (write storage) starts the crop, in each case only when the grant results pass. Other
 * request codes do nothing.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.ImageCroper;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionUtils;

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
                // Apps targeting API 23 or later are decided by the grant results alone; for older
                // targets the permission must also already be held.
                if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                        || PermissionUtils.hasSelfPermissions(activity, readStoragePermission)) {
                    // PermissionsDispatcher's verifyPermissions is false for an empty result
                    // array, so a cancelled request opens nothing.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.openGallery();
                    }
                }
                break;
            case 1:
                if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                        || PermissionUtils.hasSelfPermissions(activity, writeStoragePermission)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.startCrop();
                    }
                }
                break;
        }
    }

}
