/*
 * Stand-in for the reCAPTCHA Enterprise SDK, which no registry here serves: only what
 * RecaptchaEnterprisePlugin calls. An action is just its name.
 */
package com.google.android.recaptcha;

public final class RecaptchaAction {

    private final String nama;

    private RecaptchaAction(String nama) {
        this.nama = nama;
    }

    public static RecaptchaAction custom(String nama) {
        return new RecaptchaAction(nama);
    }

    public String getAction() {
        return nama;
    }
}
