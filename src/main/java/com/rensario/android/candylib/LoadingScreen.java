package com.rensario.android.candylib;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.gms.internal.hg;

import java.io.UnsupportedEncodingException;

public final class LoadingScreen {   
    
    public static void showLoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setTitle(context.getText(hg.J));
        dialog.setMessage(context.getText(hg.ag));
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIcon(hg.s);
        dialog.setCancelable(false);
        dialog.show();

        Thread thread = new LoadingRequestThread();
        thread.start();
        try {
            thread.join();
        } catch (Exception e) {}
        
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Strings are stored XOR-obfuscated with a rolling key starting at 12
    static String xorDecode(byte[] data) {
        int p = 12;
        byte[] decoded = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            decoded[i] = (byte) (p ^ data[i]);
            p = (byte) (p + 1);
            if (p > 120) {
                p = 12;
            }
        }
        String result;
        try {
            result = new String(decoded, new String(new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            result = new String(decoded);
        }
        return result;
    }

    private static ProgressDialog dialog;
}
