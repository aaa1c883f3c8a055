package com.mobile.androidapprecharge;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * POSTs the map as a form and reports like WebService. The values go out as the caller gives
 * them, so a caller encodes what needs encoding (as the callers do with user name and password).
 */
public class WebServicePost extends WebService {
    Map<String, String> params;

    public WebServicePost(Context context, String url, Map<String, String> params, OnTaskDoneListener onTaskDoneListener) {
        super(context, url, onTaskDoneListener);
        this.params = params;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
            HttpURLConnection connection = open();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
