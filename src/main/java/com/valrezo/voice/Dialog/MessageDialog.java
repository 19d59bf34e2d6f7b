package com.valrezo.voice.Dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valrezo.voice.R;

public class MessageDialog {

    /**
     * The context must be an Activity, or the cast throws ClassCastException. If the activity is
     * finishing, the dialog is returned empty and never shown.
     */
    public static BaseDialog show( final  Context context, String message, final View.OnClickListener cancel, int cancelButtonId,final View.OnClickListener ok,int okButtonId)
    {
        BaseDialog BaseDialog = new BaseDialog(context);

        boolean isFinish = ((Activity)context).isFinishing();
        if ( !isFinish )
        {
            if (cancel != null) {
                BaseDialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel.onClick(v);
                    }
                }, cancelButtonId, R.layout.dialog_btn_gray);
            }
            if (ok != null) {
                BaseDialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ok.onClick(v);
                    }
                }, okButtonId, R.layout.dialog_btn_bright);
            }
            if (ok != null || cancel != null)
                BaseDialog.buildButtons();
            // Outside touches do not close it, and the button wrappers never dismiss it, so the
            // listeners must.
            BaseDialog.setCanceledOnTouchOutside(false);
            BaseDialog.message(message);
            BaseDialog.show();
        }
        return BaseDialog;
    }
}
