/*
 * Callback that ignores every result: by overriding onResponse and onErrorResponse it also skips
 * BaseCallback's fan-out to the other hooks.
 */
package app.net;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class EmptyCallback extends BaseCallback {
    @Override public void onErrorResponse(VolleyError error) {}
    @Override public void onPreRequest() {}
    @Override public void onResponse(JSONObject response) {}

    @Override public void onStart() {}
}
