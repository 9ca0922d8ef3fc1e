/*
 * Sends JSON POST requests and hands each reply to an IPlainTextResult callback. Every post runs
 * on one shared background thread in the order post was called, and its callback runs on that same
 * thread, never on the caller's. A later post therefore starts only after all earlier ones and
 * their callbacks have finished, which the test helper await relies on to drain the queue. The
 * params map becomes the JSON body, and the status code's hundreds digit picks the success or the
 * error path.
 */
package com.zenvono.libx;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 纯文本结果的 HTTP 请求，在一个后台线程上执行
 */
public class HttpX {

    public interface IPlainTextResult {
        void onResult(String data);

        void onError(int code, String msg);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * POSTs the params as a JSON object. A 2xx answer goes to onResult with the body, another status
     * to onError with that status and body, an I/O failure to onError(-1, message).
     */
    public static void post(String url, Map<String, ?> params, IPlainTextResult result) {
        executor.execute(() -> {
            int code;
            String text;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                // Any 2xx code, such as 200 or 204, reads the normal stream and others read the
                // error stream. The error stream can be null when there is no body, which is why
                // the text then falls back to empty.
                InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
                text = in == null ? "" : read(in);
            } catch (IOException e) {
                // String.valueOf turns a null exception message into the text "null", so onError
                // never receives null.
                result.onError(-1, String.valueOf(e.getMessage()));
                // Returning here means only one of onResult and onError runs for each post.
                return;
            }
            // The callbacks run outside the try, so an exception thrown inside a callback is not
            // reported as an I/O failure.
            if (code / 100 == 2) {
                result.onResult(text);
            } else {
                result.onError(code, text);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream it is given, so the connection's stream is finished
        // after this call.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
