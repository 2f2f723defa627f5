/*
 * Registers both app plugins before calling super.onCreate, so they are in place when the parent
 * activity sets up its bridge.
 */
package com.lannovel.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(RecaptchaEnterprisePlugin.class);
        registerPlugin(SimpanBerkasPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
