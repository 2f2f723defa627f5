/*
 * Saves a base64 payload from the web layer as a file in the shared Downloads folder. simpan
 * checks the name and content on the calling thread, then tulis runs on a new thread: it decodes,
 * inserts a pending MediaStore row, writes the bytes, clears the pending flag and resolves with
 * the uri and name, or rejects with a message.
 */
package com.lannovel.app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.OutputStream;

@CapacitorPlugin(name = "SimpanBerkas")
public class SimpanBerkasPlugin extends Plugin {

    @PluginMethod
    public void simpan(PluginCall call) {
        String nama = call.getString("nama");
        // A missing mime falls back to a generic binary type.
        String mime = call.getString("mime", "application/octet-stream");
        String dataBase64 = call.getString("base64");

        // A blank name is rejected; otherwise surrounding spaces are trimmed, so " a.pdf " is
        // saved as "a.pdf".
        if (nama == null || nama.trim().isEmpty()) {
            call.reject("nama berkas kosong");
            return;
        }
        if (dataBase64 == null || dataBase64.isEmpty()) {
            call.reject("isi berkas kosong");
            return;
        }

        // Worker thread: decode + tulis.
        new Thread(() -> tulis(call, nama.trim(), mime, dataBase64)).start();
    }

    private void tulis(PluginCall call, String nama, String mime, String dataBase64) {
        ContentResolver resolver = getContext().getContentResolver();
        Uri uri = null;
        try {
            // Invalid base64 throws IllegalArgumentException, which the catch turns into a
            // rejection before any row exists.
            byte[] bytes = Base64.decode(dataBase64, Base64.DEFAULT);

            ContentValues nilai = new ContentValues();
            nilai.put(MediaStore.Downloads.DISPLAY_NAME, nama);
            nilai.put(MediaStore.Downloads.MIME_TYPE, mime);
            nilai.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            // IS_PENDING 1 keeps the entry hidden from other apps until the flag is reset below.
            nilai.put(MediaStore.Downloads.IS_PENDING, 1);

            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, nilai);
            if (uri == null) {
                call.reject("sistem nolak bikin berkas di folder Unduhan");
                return;
            }

            // Try-with-resources closes the stream before the flag update, so the file is complete
            // when it becomes visible.
            try (OutputStream os = resolver.openOutputStream(uri)) {
                if (os == null) {
                    call.reject("berkas kebikin tapi nol bisa dibuka buat ditulis");
                    return;
                }
                os.write(bytes);
            }

            ContentValues selesai = new ContentValues();
            selesai.put(MediaStore.Downloads.IS_PENDING, 0);
            resolver.update(uri, selesai, null, null);

            JSObject hasil = new JSObject();
            hasil.put("uri", uri.toString());
            hasil.put("nama", nama);
            call.resolve(hasil);
        } catch (Exception e) {
            // A row inserted before the failure is deleted so no half-written entry remains.
            if (uri != null) {
                try { resolver.delete(uri, null, null); } catch (Exception abaikan) { }
            }
            String pesan = e.getMessage();
            // Exceptions without a message report their class name instead.
            call.reject(pesan == null || pesan.isEmpty() ? e.getClass().getSimpleName() : pesan);
        }
    }
}
