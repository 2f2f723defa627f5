/*
 * Exercises the RecaptchaEnterprise getToken call through the bridge against the SDK stubs. Their
 * token is a hash of the site key and the action, so equal tokens mean equal inputs.
 */
package com.lannovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecaptchaEnterprisePluginTest {

    /**
     * Forty letters, digits, '-' and '_', the shape the stubbed fetch accepts.
     */
    private static final String KUNCI = "6LdAbCdEfGhIjKlMnOpQrStUvWxYz0123456_-78";

    private MainActivity activity;

    @Before
    public void mulai() {
        activity = JembatanUji.mulai();
    }

    /**
     * Every case here, failures included, must answer with success; the assertion message carries
     * the whole answer when it does not.
     */
    private String token(JSObject opsi) throws Exception {
        JSONObject jawaban = JembatanUji.panggil(activity, "RecaptchaEnterprise", "getToken", opsi);
        assertTrue(jawaban.toString(), jawaban.getBoolean("success"));
        return jawaban.getJSONObject("data").getString("token");
    }

    private static JSObject opsi(String siteKey, String action) {
        JSObject opsi = new JSObject();
        opsi.put("siteKey", siteKey);
        opsi.put("action", action);
        return opsi;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> klien() throws Exception {
        Field field = RecaptchaEnterprisePlugin.class.getDeclaredField("KLIEN");
        field.setAccessible(true);
        return (Map<String, ?>) field.get(null);
    }

    @Test
    public void getTokenMemberiToken() throws Exception {
        assertFalse(token(opsi(KUNCI, "login")).isEmpty());
    }

    @Test
    public void aksiBawaanAdalahLogin() throws Exception {
        String login = token(opsi(KUNCI, "login"));
        // A null action must give the same token as 'login', so the plugin defaults to it, while
        // another action must change the token.
        assertEquals(login, token(opsi(KUNCI, null)));
        assertNotEquals(login, token(opsi(KUNCI, "beli")));
    }

    @Test
    public void siteKeyKosongMemberiTokenKosong() throws Exception {
        assertEquals("", token(opsi("   ", "login")));
        assertEquals("", token(new JSObject()));
    }

    @Test
    public void gagalMemberiTokenKosongDanKlienHanyaDisimpanSetelahBerhasil() throws Exception {
        // Clearing first means the containsKey checks see only this test's calls. A malformed key
        // fails the fetch and must not be cached; a good key with a bad action fails only the
        // execution, yet its client stays cached.
        klien().clear();
        String kunciRusak = "kunci pendek";
        assertEquals("", token(opsi(kunciRusak, "login")));
        assertFalse(klien().containsKey(kunciRusak));

        assertEquals("", token(opsi(KUNCI, "aksi salah!")));
        assertTrue(klien().containsKey(KUNCI));
    }
}
