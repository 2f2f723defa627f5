/*
 * Lets tests reach the app only through its Capacitor bridge. mulai starts MainActivity with a
 * WebView package set for ShadowWebView. panggil posts one plugin call to the androidBridge
 * interface, then pumps the main looper until the fromNative script for that call appears, and
 * returns that script's JSON. Call mulai first, because panggil needs the activity's bridge.
 */
package com.lannovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Drives the app as its web layer does: a message to androidBridge, the answer from fromNative. */
final class JembatanUji {

    private static int nomor;

    private JembatanUji() {}

    static MainActivity mulai() {
        // Host stand-in for the missing WebView provider: a recent WebView package.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "131.0.6778.200";
        ShadowWebView.setCurrentWebViewPackage(webView);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static JSONObject panggil(MainActivity activity, String plugin, String metode, JSObject opsi)
        throws Exception {
        WebView webView = activity.getBridge().getWebView();
        // The static counter gives ids uji1, uji2 and so on, so a leftover answer from an earlier
        // call never matches.
        String callbackId = "uji" + (++nomor);
        JSObject pesan = new JSObject();
        pesan.put("callbackId", callbackId);
        pesan.put("pluginId", plugin);
        pesan.put("methodName", metode);
        pesan.put("options", opsi);
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(pesan.toString());
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, give work on other
        // threads time to post its answer. The JSON is the text between the fromNative( prefix and
        // the final character.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains("\"callbackId\":\"" + callbackId + "\"")) {
                return new JSONObject(js.substring("window.Capacitor.fromNative(".length(), js.length() - 1));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("tidak ada jawaban untuk " + plugin + "." + metode);
    }
}
