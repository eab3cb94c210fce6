/*
 * Runs as an AsyncTask. execute passes the serialised message to doInBackground, which posts it on
 * a worker thread through a shared OkHttpClient and returns the body text. onPostExecute then
 * gives that text to the callback on the main thread. An IOException is logged and becomes a null
 * result. Like any AsyncTask, an instance can be executed only once.
 */
package com.obrinia.core.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.domain.ConstantCore;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one JSON message to ConstantCore.API_HOST and hands the reply's body to the callback on
 * the main thread, or null when the server could not be reached.
 */
public class ObriniaClient extends AsyncTask<String, Void, String> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single static client serves every instance, so connections are pooled across requests.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    private final OnSocketCompleted callback;

    public ObriniaClient(OnSocketCompleted callback, Context context) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is sent; any further ones are ignored.
        RequestBody body = RequestBody.create(JSON, params[0]);
        Request request = new Request.Builder()
                .url(ConstantCore.API_HOST)
                .post(body)
                .build();
        // try-with-resources closes the response, releasing its connection, after the body has
        // been read into a string.
        try (Response response = httpClient.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            Log.d("connexionObrinia", String.valueOf(e.getMessage()));
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread, so the callback may touch views directly.
        callback.OnSocketCompleted(result);
    }
}
