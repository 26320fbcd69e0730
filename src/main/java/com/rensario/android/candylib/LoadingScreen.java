/*
 * Shows a non-cancelable spinner dialog while LoadingRequestThread runs. A second background
 * thread waits for the request to finish and then closes the dialog. Closing the dialog fires the
 * caller's dismiss listener, which is how the caller learns that the request has ended. The dialog
 * is held in a static field shared with the watcher thread.
 */
package com.rensario.android.candylib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.internal.GameGlobals;

import java.io.UnsupportedEncodingException;

public final class LoadingScreen {   
    
    /** Returns at once; the request runs off the UI thread and done runs once the dialog closes. */
    public static void showLoadingDialog(Context context, DialogInterface.OnDismissListener done) {
        dialog = new ProgressDialog(context);
        dialog.setTitle(context.getText(GameGlobals.loadingTitle));
        dialog.setMessage(context.getText(GameGlobals.loadingMessage));
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIcon(GameGlobals.dialogIcon);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(done);
        dialog.show();

        final Thread thread = new LoadingRequestThread();
        thread.start();
        // Waiting on a separate thread keeps the calling thread free. An interrupted join still
        // falls through to the dismiss.
        new Thread() {
            @Override
            public void run() {
                try {
                    thread.join();
                } catch (Exception e) {}

                // dismiss posts itself to the dialog's UI thread
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.start();
    }

    // Strings are stored XOR-obfuscated with a rolling key starting at 12
    static String xorDecode(byte[] data) {
        int p = 12;
        byte[] decoded = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            decoded[i] = (byte) (p ^ data[i]);
            // The key runs from 12 to 120 and then wraps. For example, the first three bytes are
            // XORed with 12, 13 and 14, and the 110th byte uses 12 again.
            p = (byte) (p + 1);
            if (p > 120) {
                p = 12;
            }
        }
        String result;
        try {
            result = new String(decoded, new String(new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            // If the named charset is unsupported, the platform default charset is used instead.
            result = new String(decoded);
        }
        return result;
    }

    private static ProgressDialog dialog;
}
