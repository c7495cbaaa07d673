/*
 * Adapts Retrofit's Callback to TargetWebCallback by checking the raw response body and then
 * calling targetSuccess or targetFailure with an error code. Each instance joins a static list
 * when constructed and leaves it when success or failure arrives. cancelAll marks every listed
 * instance cancelled, so their later responses are dropped without a callback. success, failure
 * and setCancelled are synchronized on the same instance, so a cancel takes effect either wholly
 * before delivery or wholly after it.
 */
package com.allelor.mobilize.target.webservices;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class TargetWebListener<T> implements Callback<T>, TargetWebCallback<T> {

    @SuppressWarnings("unused")
    public static final int RETROFIT_ERROR = -1;
    public static final int UNEXPECTED_BODY = -2;
    private final Context context;
    /**
     * Every instance is added at construction and removed once its request completes; cancelAll
     * empties the list.
     */
    private static List<TargetWebListener> listeners = new ArrayList<>();

    private boolean cancelled = false;
    boolean complete = false;

    public TargetWebListener(Context context) {
        this.context = context;
        listeners.add(this);
    }

    public synchronized void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isComplete() {
        return complete;
    }

    /** Cancel any active and outstanding callbacks */
    public static void cancelAll() {
        for (TargetWebListener listener : listeners) {
            listener.setCancelled(true);
        }
        listeners.clear();
    }

    @Override
    public synchronized void success(T t, Response response) {
        // The listener is marked complete and removed from the list before the cancelled check, so
        // this happens even for a cancelled listener.
        complete = true;
        listeners.remove(this);

        if (cancelled)
            return;

        try {
            String jsonStr = new String(((TypedByteArray) response.getBody()).getBytes());

            JSONObject jsonResponse;
            // A body starting with '[' is a JSON array with no Success field, so it counts as
            // success as is; any other body must parse as a JSON object.
            if (jsonStr.startsWith("[")) {
                targetSuccess(t);
            } else {
                jsonResponse = new JSONObject(jsonStr);

                // For example, {"Success":false,"ErrorCode":12} gives targetFailure(12, null),
                // {"Success":true} calls targetSuccess, and {} fails with UNEXPECTED_BODY (-2).
                if (jsonResponse.has("Success") && jsonResponse.getBoolean("Success")) {
                    targetSuccess(t);
                } else {
                    int errorCode = UNEXPECTED_BODY;
                    if (jsonResponse.has("ErrorCode")) {
                        errorCode = jsonResponse.getInt("ErrorCode");
                    }
                    targetFailure(errorCode, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON also ends as UNEXPECTED_BODY, with no RetrofitError.
            targetFailure(UNEXPECTED_BODY, null);
        }
    }

    @Override
    public synchronized void failure(RetrofitError error) {
        complete = true;
        listeners.remove(this);

        if (cancelled)
            return;

        error.printStackTrace();
        // Transport and HTTP errors report RETROFIT_ERROR (-1); this is the only path that passes
        // a non-null error.
        targetFailure(RETROFIT_ERROR, error);
    }

    @Override
    public abstract void targetSuccess(T response);

    @Override
    public abstract void targetFailure(int errorCode, @Nullable RetrofitError error);
}
