/*
 * Listens for the system broadcast sent when system dialogs close and reports Home and Recent Apps
 * presses, read from its "reason" extra, to a DialogListener. setListener must run before
 * register, because it creates the receiver, and register and unregister do nothing while the
 * receiver is null.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class SystemDialogWatcher {
    private Context context;
    private IntentFilter filter;
    private DialogListener listener;
    private DialogReceiver receiver;

    /**
     * Its methods do nothing by default, so a subclass overrides only the events it needs.
     */
    public static class DialogListener {
        public void onHomeKeyPressed() {
        }

        public void onRecentAppsPressed() {
        }
    }

    class DialogReceiver extends BroadcastReceiver {
        final String globalActionsReason = "globalactions";
        final String homeKeyReason = "homekey";
        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";

        DialogReceiver() {
        }

        /**
         * A null reason is ignored. Any other reason, such as globalactions, is only logged, and
         * nothing is reported when no listener is set.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (SystemDialogWatcher.this.listener == null) {
                        return;
                    }
                    if (reason.equals("homekey")) {
                        SystemDialogWatcher.this.listener.onHomeKeyPressed();
                    } else if (reason.equals("recentapps")) {
                        SystemDialogWatcher.this.listener.onRecentAppsPressed();
                    }
                }
            }
        }
    }

    public SystemDialogWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public void register() {
        if (this.receiver != null) {
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    public void setListener(DialogListener listener) {
        // Each call replaces the receiver, so register and unregister act on whichever receiver
        // the latest call created.
        this.listener = listener;
        this.receiver = new DialogReceiver();
    }

    public void unregister() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
    }
}
