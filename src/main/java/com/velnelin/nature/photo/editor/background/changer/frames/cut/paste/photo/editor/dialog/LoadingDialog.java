/*
 * Shows a modal, non-cancelable progress dialog with a transparent background and a changeable
 * message that defaults to "Please wait...". Each call to show builds a fresh Dialog and reapplies
 * the stored message. Errors while building it are printed and swallowed, so the dialog may simply
 * not appear.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.widget.TextView;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

public class LoadingDialog {
    private Dialog dialog;
    private TextView messageView;
    private Context context;
    private String message = "Please wait...";

    public LoadingDialog(Context context) {
        this.context = context;
    }
    public void show() {
        try {
            dialog = new Dialog(context, R.style.Custom_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    context.getResources().getDrawable(R.color.transparent));
            dialog.setContentView(R.layout.progress_lyt);
            messageView = dialog.findViewById(R.id.loading_dialog_txt);
            setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a prior show, because messageView is only looked up there; the text is also stored so
     * the next show reuses it.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        this.message = message;
    }

    public void dismiss() {
        try {
            // Before any show, dialog is null; the resulting NullPointerException is caught and
            // printed.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
