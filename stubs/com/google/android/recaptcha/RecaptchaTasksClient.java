/*
 * Stand-in for the reCAPTCHA Enterprise SDK, which no registry here serves: only what
 * RecaptchaEnterprisePlugin calls. The token is computed from the site key and the action (the
 * SHA-256 of both, in hex); an action name holding anything but letters, digits, '/' and '_'
 * fails the task, as the service does.
 */
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class RecaptchaTasksClient {

    private final String siteKey;

    RecaptchaTasksClient(String siteKey) {
        this.siteKey = siteKey;
    }

    public Task<String> executeTask(RecaptchaAction action) {
        String nama = action.getAction();
        if (nama == null || !nama.matches("[A-Za-z0-9/_]+")) {
            return Tasks.forException(new IllegalArgumentException("nama aksi tidak valid"));
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((siteKey + "|" + nama).getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(String.format("%064x", new BigInteger(1, hash)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
