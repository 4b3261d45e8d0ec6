/*
 * Builds URL-encoded forms and posts them off the main thread. post() gives a fresh builder with
 * its own parameter buffer, and addParams appends encoded pairs to it. execute then starts a new
 * thread that sends the form with HttpURLConnection. With a callback, Gson parses the JSON answer
 * into the callback's type, and the result goes back on the main looper: onNext for ret 0,
 * onErrorData for any other ret, and onError(-1, …) when anything throws.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.model.BaseData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts forms to the SDK's servers on a worker thread.
 */
public class TwHttpUtils {

    private static final TwHttpUtils INSTANCE = new TwHttpUtils();

    public static TwHttpUtils getInstance() {
        return INSTANCE;
    }

    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final StringBuilder params = new StringBuilder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addDo(String doParam) {
            return addParams("do", doParam);
        }

        public PostFormBuilder addParams(String key, String value) {
            // The & goes in only after the first pair. For example, addDo("game_reg") followed by
            // addParams("ext","alice") gives do=game_reg&ext=alice.
            if (params.length() > 0) {
                params.append('&');
            }
            // Only the value is encoded, so keys must already be URL-safe. A null value is sent as
            // an empty string, giving "key=".
            params.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
            return this;
        }

        /**
         * The form is complete.
         */
        public PostFormBuilder build() {
            // Returns the same builder and changes nothing, so execute works whether or not this
            // is called.
            return this;
        }

        /**
         * Posts the form and ignores the answer.
         */
        public void execute() {
            execute(null);
        }

        public <T extends BaseData> void execute(final Callback<T> callback) {
            // The form is captured before the thread starts, so pairs added after execute are not
            // sent.
            final String form = params.toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Runnable answer;
                    try {
                        final String json = post(form);
                        // Without a callback the answer is read and then dropped, with no parsing.
                        if (callback == null) {
                            return;
                        }
                        // Gson fills clazz from the JSON, and fields missing from the answer keep
                        // their defaults, so an answer without ret counts as 0. An empty body
                        // gives null data, so getRet throws and the catch turns this into -1.
                        final T data = new Gson().fromJson(json, callback.clazz);
                        final int ret = data.getRet();
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                if (ret == 0) {
                                    callback.onNext(data);
                                } else {
                                    callback.onErrorData(ret, data.getMsg(), url, form, json);
                                }
                            }
                        };
                    } catch (final Exception e) {
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                // e.toString() carries the exception class and its message. For
                                // example, a 500 status gives "java.io.IOException: HTTP 500".
                                callback.onError(-1, e.toString());
                            }
                        };
                    }
                    // This guards the catch path too: a failed post with no callback is dropped
                    // without any notice.
                    if (callback != null) {
                        // Every callback runs on the main looper. Under Robolectric that looper
                        // must be idled for the callback to run.
                        new Handler(Looper.getMainLooper()).post(answer);
                    }
                }
            }).start();
        }

        private String post(String form) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body is written before the response code is asked for, so the form goes out
            // first.
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            // Any status other than 200 becomes an IOException, which execute reports as
            // onError(-1, ...).
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole answer is read into memory and decoded as UTF-8.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
