/*
 * Checks that starting MainActivity registers both plugins and that a call travels through the
 * bridge and back.
 */
package com.lannovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mulaiMendaftarkanKeduaPluginDanPesanSampai() throws Exception {
        MainActivity activity = JembatanUji.mulai();
        assertNotNull(activity.getBridge().getPlugin("RecaptchaEnterprise"));
        assertNotNull(activity.getBridge().getPlugin("SimpanBerkas"));

        // Empty options make SimpanBerkas reject the call with 'nama berkas kosong', so a failed
        // answer with that message proves the message reached the plugin.
        JSONObject jawaban = JembatanUji.panggil(activity, "SimpanBerkas", "simpan", new JSObject());
        assertFalse(jawaban.getBoolean("success"));
        assertEquals("nama berkas kosong", jawaban.getJSONObject("error").getString("message"));
    }
}
