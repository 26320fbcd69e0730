/*
 * Sends one form-encoded HTTP POST and stores the split reply in NinjaSoccer.serverEntries for the
 * game to read. The single form field depends on NinjaSoccer.selectedIndex. A 200 status clears
 * NinjaSoccer.requestState, and a body of two or more characters also fills serverEntries. Any
 * other status only clears requestState. Encoding, I/O and number errors are swallowed, so a
 * request that fails before a reply arrives leaves both requestState and serverEntries unchanged.
 */
package com.rensario.android.candylib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class LoadingRequestThread extends Thread {

    @Override
    public final void run() {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(LoadingScreen.xorDecode(new byte[] {}));
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        // selectedIndex 0 picks one name/value pair, and any other value picks the second.
        if (NinjaSoccer.selectedIndex == 0) {
            nameValuePairs.add(new BasicNameValuePair(
                    LoadingScreen.xorDecode(new byte[] {}), 
                    LoadingScreen.xorDecode(new byte[] {})));
        } else {
            nameValuePairs.add(new BasicNameValuePair(
                    LoadingScreen.xorDecode(new byte[] {}), 
                    LoadingScreen.xorDecode(new byte[] {})));
        }
        try {
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            response.getEntity().writeTo(o);
            if (response.getStatusLine().getStatusCode() == 200) {
                // Line breaks are stripped before the length check, so a body of just a newline
                // counts as empty.
                String responseString = o.toString().replace("\r", "").replace("\n", "");
                NinjaSoccer.requestState = 0;
                if (responseString.length() < 2) {
                    return;
                } else {
                    NinjaSoccer.serverEntries = responseString.split(LoadingScreen.xorDecode(new byte[] {}));
                }
            } else {
                NinjaSoccer.requestState = 0;
            }
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        } finally {
            // This runs on every path, including the early return, so the client's connections are
            // released.
            client.getConnectionManager().shutdown();
        }
    }

}
