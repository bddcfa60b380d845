package com.talderex.ask.utils.api.executor;

import com.talderex.ask.base.BaseException;
import com.talderex.ask.module.NotificationType;
import com.talderex.ask.utils.api.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the HTTP requests of the API layer and the app's background work.
 */
public class HttpExecutor {

    /**
     * The JSON of both sides: dates as "yyyy-MM-dd HH:mm:ss", NotificationType as its server
     * string.
     */
    public static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(NotificationType.class, new TypeAdapter<NotificationType>() {
                @Override
                public void write(JsonWriter out, NotificationType value) throws IOException {
                    out.value(value.toString());
                }

                @Override
                public NotificationType read(JsonReader in) throws IOException {
                    String string = in.nextString();
                    for (NotificationType type : NotificationType.values()) {
                        if (type.toString().equals(string)) {
                            return type;
                        }
                    }
                    return null;
                }
            }.nullSafe())
            .create();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ask-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface ResultFilter<T> {
        /**
         * @return true to keep the item
         */
        boolean filter(T item);
    }

    public static void submitRunnable(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Sends one request and returns the body of a 2xx answer. Texts go in the query for GET and
     * DELETE and in the body for POST: urlencoded, or multipart when files is not empty.
     * A non-2xx answer throws BaseException with the server's code and msg; an I/O failure throws
     * UncheckedIOException.
     */
    static String execute(HttpMethod method, String url, Map<String, String> headers,
                          Map<String, String> texts, Map<String, File> files) {
        try {
            String form = encode(texts);
            if (method != HttpMethod.POST && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            byte[] body = null;
            if (method == HttpMethod.POST) {
                if (files.isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = form.getBytes(StandardCharsets.UTF_8);
                } else {
                    String boundary = UUID.randomUUID().toString();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(boundary, texts, files);
                }
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String answer = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            conn.disconnect();
            if (status < 200 || status >= 300) {
                throw error(status, answer);
            }
            return answer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BaseException error(int status, String answer) {
        try {
            JsonElement element = JsonParser.parseString(answer);
            if (element.isJsonObject() && ((JsonObject) element).has("code")) {
                JsonObject object = (JsonObject) element;
                return new BaseException(object.get("code").getAsInt(),
                        object.has("msg") ? object.get("msg").getAsString() : "HTTP " + status);
            }
        } catch (RuntimeException ignored) {
            // not the server's error JSON: fall through to the HTTP status
        }
        return new BaseException(status, "HTTP " + status);
    }

    private static String encode(Map<String, String> texts) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipart(String boundary, Map<String, String> texts, Map<String, File> files)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            FileInputStream in = new FileInputStream(file);
            out.write(readAll(in));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
