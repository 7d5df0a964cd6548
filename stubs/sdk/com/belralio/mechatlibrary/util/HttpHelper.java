// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): downloads a file
// (a voice message) with okhttp and tells the handler on the main thread.
package com.belralio.mechatlibrary.util;

import android.os.Handler;
import android.os.Looper;

import com.belralio.loopj.android.http.i;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpHelper {

    private static final OkHttpClient client = new OkHttpClient();

    public static void get(String url, final i handler) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.a(0, new Header[0], e, handler.getTargetFile());
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                final int status = response.code();
                final Header[] headers = toHeaders(response.headers());
                IOException failure = null;
                if (!response.isSuccessful()) {
                    failure = new IOException("HTTP " + status);
                } else {
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(handler.getTargetFile())) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        failure = e;
                    }
                }
                final IOException error = failure;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            handler.a(status, headers, handler.getTargetFile());
                        } else {
                            handler.a(status, headers, error, handler.getTargetFile());
                        }
                    }
                });
            }
        });
    }

    private static Header[] toHeaders(Headers headers) {
        Header[] result = new Header[headers.size()];
        for (int n = 0; n < result.length; n++) {
            result[n] = new BasicHeader(headers.name(n), headers.value(n));
        }
        return result;
    }
}
