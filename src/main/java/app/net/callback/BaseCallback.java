package app.net.callback;

import app.net.ServerApi;

import com.android.volley.Response;

import org.json.JSONObject;

public abstract class BaseCallback implements Response.ErrorListener,
        Response.Listener<JSONObject>, ServerApi.PreRequestCallback {
    public abstract void onStart();
}
