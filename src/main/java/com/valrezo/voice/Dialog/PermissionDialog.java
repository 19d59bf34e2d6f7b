/*
 * Shows a permission prompt with up to three footer buttons, cancel, privacy policy and OK, each
 * created only when its listener is non-null, and skips showing when the activity is finishing.
 */
package com.valrezo.voice.Dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valrezo.voice.R;

public class PermissionDialog {

    /**
     * Fills in the default cancel, privacy-policy and confirm labels from string resources.
     */
    public static PermissionBaseDialog show( final  Activity activity, String message, final View.OnClickListener cancel, final View.OnClickListener privacyPolicy,final View.OnClickListener ok)
    {
        return show(activity,message,cancel,R.string.button_cancel, privacyPolicy,R.string.button_privacy_policy, ok, R.string.button_sure);
    }


    public static PermissionBaseDialog show( final Context context, String message, final View.OnClickListener cancel, int cancelButtonId, final View.OnClickListener privacyPolicy, int privcyPolicyButtonId, final View.OnClickListener ok, int okButtonId)
    {
        PermissionBaseDialog dialog = new PermissionBaseDialog(context);

        // The cast requires an Activity; a finishing one gets back a built but unshown dialog.
        boolean isFinish = ((Activity)context).isFinishing();
        if ( !isFinish )
        {
            // Queue order fixes left-to-right order: with all three listeners the footer reads
            // cancel, divider, privacy policy, divider, OK.
            if (cancel != null) {
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel.onClick(v);
                    }
                }, cancelButtonId, R.layout.dialog_btn_gray);
            }

            // The wrappers only forward clicks, so any dismissing of the dialog is left to the
            // listeners.
            if (privacyPolicy != null) {
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyPolicy.onClick(v);
                    }
                }, privcyPolicyButtonId, R.layout.dialog_btn_permission);
            }

            if (ok != null) {
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ok.onClick(v);
                    }
                }, okButtonId, R.layout.dialog_btn_bright);
            }
            if (ok != null || cancel != null  || privacyPolicy != null)
                dialog.buildButtons();
            dialog.setCanceledOnTouchOutside(false);
            dialog.message(message);
            dialog.show();
        }
        return dialog;
    }
}
