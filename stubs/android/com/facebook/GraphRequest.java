/*
 * Stand-in for the Facebook SDK's GraphRequest (Facebook's Graph API can't be reached here). It
 * answers the "me" request for the Facebook login stand-in's account (LoginManager.ACCOUNT_*): "id"
 * and the fields asked for in the "fields" parameter ("id" and "name" without one). A token that
 * is not the current one (logged out) gets an error and no object.
 */
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphRequestAsyncTask executeAsync() {
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Builds the answer locally from LoginManager.accountField instead of sending a request to
     * Facebook.
     */
    GraphResponse execute() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
            return new GraphResponse(null, "Error validating access token");
        }
        // Each listed field is trimmed and left out when accountField returns null for it.
        String fields = parameters.getString("fields", "name");
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            for (String field : fields.split(",")) {
                Object value = LoginManager.accountField(field.trim(), accessToken.getPermissions());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(me, null);
    }

    void deliver(GraphResponse response) {
        if (callback != null) {
            callback.onCompleted(response.getJSONObject(), response);
        }
    }
}
