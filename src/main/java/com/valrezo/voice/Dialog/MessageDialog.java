/*
 * Shows a message dialog that outside touches do not cancel, with optional cancel and OK footer
 * buttons, and skips showing it when the activity is already finishing.
 */
package com.valrezo.voice.Dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valrezo.voice.R;

public class MessageDialog {

    public static BaseDialog show( final  Context context, String message, final View.OnClickListener cancel, int cancelButtonId,final View.OnClickListener ok,int okButtonId)
    {
        BaseDialog dialog = new BaseDialog(context);

        // The context must be an Activity for this cast; when it is finishing, the dialog is
        // returned built but never shown.
        boolean isFinish = ((Activity)context).isFinishing();
        if ( !isFinish )
        {
            // Cancel is queued before OK, so it sits on the left.
            if (cancel != null) {
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel.onClick(v);
                    }
                }, cancelButtonId, R.layout.dialog_btn_gray);
            }
            if (ok != null) {
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ok.onClick(v);
                    }
                }, okButtonId, R.layout.dialog_btn_bright);
            }
            // With no listeners nothing is queued, so buildButtons is skipped.
            if (ok != null || cancel != null)
                dialog.buildButtons();
            dialog.setCanceledOnTouchOutside(false);
            dialog.message(message);
            dialog.show();
        }
        return dialog;
    }
}
