/*
 * Stand-in for the reCAPTCHA Enterprise SDK, which no registry here serves: only what
 * RecaptchaEnterprisePlugin calls. Like the service, the fetch fails for a site key that is not
 * well formed (40 letters, digits, '-' or '_').
 */
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {

    private Recaptcha() {}

    public static Task<RecaptchaTasksClient> fetchTaskClient(Application application, String siteKey) {
        if (siteKey == null || !siteKey.matches("[A-Za-z0-9_-]{40}")) {
            return Tasks.forException(new IllegalArgumentException("site key tidak valid"));
        }
        return Tasks.forResult(new RecaptchaTasksClient(siteKey));
    }
}
