/*
 * Builds a loading dialog in code: a horizontal row with a spinner and the message, padded on all
 * sides. The dialog cannot be cancelled.
 */
package com.valrezo.voice.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadProgress {

    /** A loading dialog with a spinner and the message; returned unshown. */
    public static Dialog createDialog(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels. At density 2.0 this is 32 px, used around the row and between
        // the spinner and the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // Back presses and outside taps cannot dismiss it, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
