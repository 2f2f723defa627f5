/*
 * Tests the SimpanBerkas simpan call through the bridge. Good input lands as a Downloads entry
 * holding the decoded bytes, and bad input is refused before any MediaStore insert. MediaStore
 * failures come back as error messages, with the half-made entry deleted. Most checks read what
 * Robolectric's content resolver recorded; PenyediaMedia replaces MediaStore where a refusal or
 * failure is needed.
 */
package com.lannovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SimpanBerkasPluginTest {

    /**
     * Base64 of 'halo dunia' with NO_WRAP, so no line break is appended.
     */
    private static final String ISI = Base64.encodeToString("halo dunia".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

    private MainActivity activity;
    private ShadowContentResolver resolver;

    @Before
    public void mulai() {
        activity = JembatanUji.mulai();
        resolver = shadowOf(activity.getContentResolver());
    }

    private JSONObject simpan(String nama, String mime, String base64) throws Exception {
        JSObject opsi = new JSObject();
        opsi.put("nama", nama);
        opsi.put("mime", mime);
        opsi.put("base64", base64);
        return JembatanUji.panggil(activity, "SimpanBerkas", "simpan", opsi);
    }

    /**
     * Asserts that the answer failed and returns its error text for comparison.
     */
    private static String pesanGagal(JSONObject jawaban) throws Exception {
        assertFalse(jawaban.getBoolean("success"));
        return jawaban.getJSONObject("error").getString("message");
    }

    /** Stands in for the host's MediaStore where a branch needs it to refuse or fail. */
    private static class PenyediaMedia extends ContentProvider {
        /**
         * Returned by insert. It stays null until a test sets it, and the plugin reports null as
         * the system refusing to create the file.
         */
        Uri hasilInsert;
        /**
         * When set, update throws it, failing the final step after the bytes are written.
         */
        RuntimeException gagalUpdate;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return hasilInsert; }
        /**
         * Reports one deleted row, so removing the entry looks successful.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 1; }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            if (gagalUpdate != null) throw gagalUpdate;
            return 1;
        }
    }

    @Test
    public void simpanMenulisBerkasKeUnduhan() throws Exception {
        JSONObject data = simpan("catatan.txt", "text/plain", ISI).getJSONObject("data");
        assertEquals("catatan.txt", data.getString("nama"));
        // Reading back through the returned uri proves that the decoded bytes, not the Base64
        // text, were stored.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(data.getString("uri")))) {
            assertEquals("halo dunia", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void entriBaruMemakaiNamaDipangkasMimeBawaanDanPendingSampaiSelesai() throws Exception {
        // Surrounding spaces are trimmed from the name, and a null mime falls back to
        // application/octet-stream.
        JSONObject data = simpan("  laporan.bin  ", null, ISI).getJSONObject("data");
        assertEquals("laporan.bin", data.getString("nama"));

        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        ContentValues nilai = insert.getContentValues();
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("laporan.bin", nilai.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        assertEquals("application/octet-stream", nilai.getAsString(MediaStore.Downloads.MIME_TYPE));
        assertEquals("Download", nilai.getAsString(MediaStore.Downloads.RELATIVE_PATH));
        // The entry is inserted with IS_PENDING set to 1 while it is written. The later update to
        // the same uri then sets IS_PENDING to 0.
        assertEquals(1, (int) nilai.getAsInteger(MediaStore.Downloads.IS_PENDING));

        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(data.getString("uri"), update.getUri().toString());
        assertEquals(0, (int) update.getContentValues().getAsInteger(MediaStore.Downloads.IS_PENDING));
    }

    @Test
    public void masukanSalahDitolakTanpaEntri() throws Exception {
        assertEquals("nama berkas kosong", pesanGagal(simpan("   ", null, ISI)));
        assertEquals("isi berkas kosong", pesanGagal(simpan("a.txt", null, "")));

        // The expected text comes from Android's own decoder, which rejects the one-character
        // input 'A', so the test holds whatever wording the decoder uses.
        String pesanDecoder = null;
        try {
            Base64.decode("A", Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            pesanDecoder = e.getMessage();
        }
        assertEquals(pesanDecoder, pesanGagal(simpan("a.txt", null, "A")));
        // None of the three refusals may reach MediaStore.
        assertTrue(resolver.getInsertStatements().isEmpty());
    }

    @Test
    public void kegagalanMediaStoreMenghapusEntriSetengahJadi() throws Exception {
        PenyediaMedia penyedia = new PenyediaMedia();
        // From here on, MediaStore calls go to penyedia, whose insert first returns null.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, penyedia);
        assertEquals("sistem nolak bikin berkas di folder Unduhan", pesanGagal(simpan("a.txt", null, ISI)));

        Uri entri = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "7");
        penyedia.hasilInsert = entri;
        resolver.registerOutputStream(entri, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk penuh");
            }
        });
        // Writing fails with 'disk penuh'; that message is passed on and the pending entry is
        // deleted.
        assertEquals("disk penuh", pesanGagal(simpan("a.txt", null, ISI)));
        assertEquals(1, resolver.getDeletedUris().size());

        resolver.registerOutputStream(entri, new ByteArrayOutputStream());
        penyedia.gagalUpdate = new IllegalStateException();
        // The stream now works, but update throws an exception with no message, so the answer
        // carries the exception's simple class name. The same entry is then deleted a second time.
        assertEquals("IllegalStateException", pesanGagal(simpan("a.txt", null, ISI)));
        assertEquals(2, resolver.getDeletedUris().size());
        assertEquals(entri, resolver.getDeletedUris().get(1));
    }
}
