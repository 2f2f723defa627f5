/*
 * Gives the web layer a reCAPTCHA token for a site key and action. getToken reuses a client cached
 * per site key, or fetches and caches one, then eksekusi runs the action. Every outcome resolves
 * with a token field that is empty on failure, so the call is never rejected.
 */
package com.lannovel.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import java.util.concurrent.ConcurrentHashMap;

@CapacitorPlugin(name = "RecaptchaEnterprise")
public class RecaptchaEnterprisePlugin extends Plugin {

    /** Cache klien reCAPTCHA per site-key (biar tidak inisialisasi ulang). */
    private static final ConcurrentHashMap<String, RecaptchaTasksClient> KLIEN =
        new ConcurrentHashMap<>();

    @PluginMethod
    public void getToken(PluginCall call) {
        String siteKey = call.getString("siteKey");
        // The action defaults to login when the caller omits it.
        String aksi = call.getString("action", "login");

        if (siteKey == null || siteKey.trim().isEmpty()) {
            call.resolve(hasil(null));
            return;
        }

        // A cache hit skips the asynchronous fetch; the map is static, so every plugin instance
        // shares clients filled in from the success callback.
        RecaptchaTasksClient cached = KLIEN.get(siteKey);
        if (cached != null) {
            eksekusi(cached, aksi, call);
            return;
        }

        Recaptcha.fetchTaskClient(getActivity().getApplication(), siteKey)
            .addOnSuccessListener(client -> {
                KLIEN.put(siteKey, client);
                eksekusi(client, aksi, call);
            })
            .addOnFailureListener(e -> call.resolve(hasil(null)));
    }

    private void eksekusi(RecaptchaTasksClient client, String aksi, PluginCall call) {
        client.executeTask(RecaptchaAction.custom(aksi))
            .addOnSuccessListener(token -> call.resolve(hasil(token)))
            .addOnFailureListener(e -> call.resolve(hasil(null)));
    }

    /** Token null dikirim sebagai string kosong = gagal. */
    private JSObject hasil(String token) {
        JSObject out = new JSObject();
        // Null becomes an empty string, so the JS side always receives a string in token.
        out.put("token", token == null ? "" : token);
        return out;
    }
}
