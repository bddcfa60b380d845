// Stands in for the Douban account sign-in SDK's session: a plain sign-in call checked by the stub server's auth/, and the session kept in SharedPreferences "session".
package com.talderex.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talderex.ask.base.BaseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Session {
    public long userId;
    public String token;

    public Session(long userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /** The stored session, or null when none is stored. */
    public static Session get(Context context) {
        SharedPreferences sp = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        return token == null ? null : new Session(sp.getLong("user_id", 0), token);
    }

    public void save(Context context) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putLong("user_id", userId).putString("token", token).commit();
    }

    public void delete(Context context) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * POSTs account and password to apiUrl + "auth/". A refusal throws the app's BaseException with
     * the server's code and msg; a server that can't be reached throws IOException.
     */
    public static Session signIn(String apiUrl, String account, String password) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl + "auth/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(("account=" + URLEncoder.encode(account == null ? "" : account, "UTF-8")
                + "&password=" + URLEncoder.encode(password == null ? "" : password, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        int status = conn.getResponseCode();
        InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        conn.disconnect();
        JsonObject json;
        try {
            json = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("HTTP " + status);
        }
        if (status != 200) {
            throw new BaseException(json.has("code") ? json.get("code").getAsInt() : status,
                    json.has("msg") ? json.get("msg").getAsString() : "HTTP " + status);
        }
        return new Session(json.get("user_id").getAsLong(), json.get("token").getAsString());
    }
}
