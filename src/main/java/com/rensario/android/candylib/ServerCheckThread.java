/*
 * Posts NinjaSoccer.clientId, the encoded user key, its encoded checksum and the device's country
 * code in one HTTP request. If the reply's first field parses as an int, the current high score
 * for NinjaSoccer.selectedIndex is copied into NinjaSoccer.confirmedValues. The endpoint depends
 * on selectedIndex. StartupLoader.runStartupCheck sets encodedUserKey and encodedUserKeyChecksum
 * before it starts this thread, and both are read here as form values. Errors are swallowed, which
 * leaves confirmedValues unchanged.
 */
package com.rensario.android.candylib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class ServerCheckThread extends Thread {

    @Override
    public final void run() {
        HttpPost post;
        HttpClient client;
        client = new DefaultHttpClient();
        // selectedIndex 0 picks one endpoint, and any other value picks the second.
        if (NinjaSoccer.selectedIndex == 0) {
            post = new HttpPost(StartupLoader.xorDecode(new byte[] {
                100, 121, 122, 127, 42, 62, 61, 120, 117, 127, 127,
                101, 113, 119, 52, 120, 115, 112, 49, 76, 67, 78, 80, 70, 11, 75,
                79, 73, 66, 72, 89, 68, 79, 78, 75, 93, 0, 110, 65, 80, 91, 71, 83, 25, 72, 81, 74}));
        } else {
            post = new HttpPost(StartupLoader.xorDecode(new byte[] {}));
        }
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair(StartupLoader.xorDecode(new byte[] {}),                                         NinjaSoccer.clientId));
        nameValuePairs.add(new BasicNameValuePair(StartupLoader.xorDecode(new byte[] {}),        NinjaSoccer.encodedUserKey));
        nameValuePairs.add(new BasicNameValuePair(StartupLoader.xorDecode(new byte[] {}), NinjaSoccer.encodedUserKeyChecksum));
        // The country code can be an empty string when the default locale has no country.
        nameValuePairs.add(new BasicNameValuePair(StartupLoader.xorDecode(new byte[] {}),      Locale.getDefault().getCountry()));
        try {
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            response.getEntity().writeTo(o);
            if (response.getStatusLine().getStatusCode() == 200) {
                // The whole body is read before the status is checked. Line breaks are removed, so
                // a trailing newline does not count toward the two-character minimum.
                String responseString = o.toString().replace("\r", "").replace("\n", "");
                NinjaSoccer.requestState = 0;
                if (responseString.length() < 2) {
                    return;
                } else {
                    String[] params = responseString.split(StartupLoader.xorDecode(new byte[] {}));
                    if (params.length > 0) {
                        // A non-numeric status aborts before the value is applied
                        int key = Integer.parseInt(params[0]);
                        // Both arrays are indexed by selectedIndex, so each must hold at least
                        // selectedIndex + 1 entries.
                        NinjaSoccer.confirmedValues[NinjaSoccer.selectedIndex] = NinjaSoccer.highScores[NinjaSoccer.selectedIndex];
                    }
                }
            } else {
                NinjaSoccer.requestState = 0;
            }
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        } catch (NumberFormatException e) {}
    }

}
