package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL in the background and hands the body to onTaskDone, or calls onError when the
 * request fails or the server answers with an error status.
 */
public class WebService extends AsyncTask<String, Void, String> {
    String url;
    OnTaskDoneListener onTaskDoneListener;

    public WebService(Context context, String url, OnTaskDoneListener onTaskDoneListener) {
        this.url = url;
        this.onTaskDoneListener = onTaskDoneListener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return read(open());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Some callers put a label with spaces into the query, so spaces are escaped here.
     */
    HttpURLConnection open() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    static String read(HttpURLConnection connection) throws IOException {
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            onTaskDoneListener.onError();
        } else {
            onTaskDoneListener.onTaskDone(result);
        }
    }
}
