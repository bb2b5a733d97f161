/*
 * Gives the tests two kinds of help. waitUntil polls a condition while draining Robolectric's main
 * looper, so callbacks posted by the app's background threads still run on it. parseFind,
 * parseSave and parseDelete only build an HTTP method and a path under the local Parse server and
 * hand them to parse. parse sends the application and master-key headers, writes any JSON body,
 * and returns the response text or fails the test with it.
 */
package com.welritia.ingles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/** Test helpers: waits for the app's background work, and reads or writes Parse rows through the REST API. */
public final class Servers {
    /**
     * Every path below is appended directly, so paths must not begin with a slash.
     */
    private static final String PARSE = "http://127.0.0.1:1337/parse/";

    private Servers() {
    }

    /** Runs the main looper until the condition holds (background threads and the Parse callbacks go on meanwhile). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Twenty seconds at most; past that the test fails with an AssertionError instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to progress between looper drains.
            Thread.sleep(20);
        }
    }

    public static JSONArray parseFind(String className, JSONObject where) throws Exception {
        // The where object is sent URL-encoded as JSON in the query string; null asks for every
        // row of the class.
        String q = where == null ? "" : "?where=" + URLEncoder.encode(where.toString(), "UTF-8");
        // A where that matches nothing gives an empty results array, not an error.
        return new JSONObject(parse("GET", "classes/" + className + q, null)).getJSONArray("results");
    }

    public static JSONObject parseSave(String className, String objectId, JSONObject row) throws Exception {
        // Without an objectId a POST creates the row and the response carries the new objectId;
        // with one, a PUT changes only the fields given in row.
        return new JSONObject(parse(objectId == null ? "POST" : "PUT",
                "classes/" + className + (objectId == null ? "" : "/" + objectId), row.toString()));
    }

    public static void parseDelete(String className, String objectId) throws Exception {
        parse("DELETE", "classes/" + className + "/" + objectId, null);
    }

    private static String parse(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PARSE + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "ingles");
        // The master key lets the tests read and write rows regardless of class permissions.
        c.setRequestProperty("X-Parse-Master-Key", "ingles-master-key");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Statuses of 400 and above come on the error stream, which is read so the failure message
        // can carry the server's text.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (c.getResponseCode() >= 400) throw new AssertionError(method + " " + path + ": " + text);
            return text;
        }
    }
}
