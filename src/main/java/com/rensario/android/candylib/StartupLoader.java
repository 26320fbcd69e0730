/*
 * Prepares the encoded user key and its encoded checksum in NinjaSoccer, then runs
 * ServerCheckThread behind a non-cancelable spinner dialog. runStartupCheck blocks its caller
 * until that thread ends and only then dismisses the dialog. The encoding XORs with a key that
 * cycles through positions 0 to 50, and the checksum is a running byte sum that starts at 33. Both
 * values are set before the thread starts, because ServerCheckThread sends them.
 */
package com.rensario.android.candylib;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.gms.internal.GameGlobals;

import java.io.UnsupportedEncodingException;

public final class StartupLoader {

    public static void runStartupCheck(Context context) {
        byte[] encodedKey = xorEncode(NinjaSoccer.userKey);
        try {
            // If the named charset is unsupported, the field keeps its earlier value.
            NinjaSoccer.encodedUserKey = new String(encodedKey, xorDecode(new byte[] {}));
        } catch (UnsupportedEncodingException e) {}
        // The checksum is turned into decimal text before encoding, so a sum of 164 is encoded as
        // the three characters "164".
        byte[] encodedChecksum = xorEncode(String.valueOf(checksum(NinjaSoccer.userKey)));
        try {
            NinjaSoccer.encodedUserKeyChecksum = new String(encodedChecksum, xorDecode(new byte[] {}));
        } catch (UnsupportedEncodingException e) {}

        dialog = new ProgressDialog(context);
        dialog.setTitle(context.getText(GameGlobals.loadingTitle));
        dialog.setMessage(context.getText(GameGlobals.loadingMessage));
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIcon(GameGlobals.dialogIcon);
        dialog.setCancelable(false);
        dialog.show();

        Thread thread = new ServerCheckThread();
        thread.start();
        try {
            // An interrupted join goes straight on to the dismiss, even if the request is still
            // running.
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
            // The key runs from 12 to 120 and then wraps, so the 110th byte is XORed with 12
            // again.
            p = (byte) (p + 1);
            if (p > 120) {
                p = 12;
            }
        }
        String result;
        try {
            result = new String(decoded, new String(new byte[] {}));
        } catch (UnsupportedEncodingException e) {
            result = new String(decoded);
        }
        return result;
    }

    private static byte[] xorEncode(String input) {
        int p = 0;
        byte[] data;
        try {
            data = input.getBytes(new String(new byte[] {}));
        } catch (UnsupportedEncodingException e) {
            data = input.getBytes();
        }
        byte[] key = new byte[] {};

        byte[] encoded = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            encoded[i] = (byte) (data[i] ^ key[p]);
            // The position wraps after 50, so the 52nd byte reuses key position 0.
            p = (byte) ((p + 1) % 51);
        }
        return encoded;
    }

    /**
     * Adds each byte, as a signed value, to a starting total of 33. For example, "AB" gives 33 +
     * 65 + 66 = 164.
     */
    private static int checksum(String input) {
        int result = 33;
        byte[] inputBytes;
        try {
            inputBytes = input.getBytes(new String(new byte[] {}));
        } catch (UnsupportedEncodingException e) {
            inputBytes = input.getBytes();
        }
        for (int i = 0; i < inputBytes.length; i++) {
            result += inputBytes[i];
            if (result > 99999999) {
                // Passing 99999999 resets the running total to 0 rather than wrapping, and later
                // bytes add on from there.
                result = 0;
            }
        }
        return result;
    }

    private static ProgressDialog dialog;

}
