/*
 * A minimal game screen that starts the SDK with a fixed app id and token, prints each callback
 * answer with its code and text, then asks for login, all inside onCreate.
 */
package com.oblarex.example;

import android.app.Activity;
import android.os.Bundle;

import com.oblarex.plugin.helper.OblarexSdk;
import com.oblarex.utils.OblarexCallback;

/**
 * The game's part: it starts the SDK and opens its login screen.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OblarexSdk.getInstance().init(this, "example_app", "example_token", new OblarexCallback() {
            @Override
            public void onResult(int code, String obj) {
                System.out.println("game: OblarexCallback " + code + " " + obj);
            }
        });
        System.out.println("game: OblarexSdk.init(example_app)");
        // Login starts the SDK screen as a new activity; under the launcher that start is only
        // recorded, and the host builds the activity afterwards.
        OblarexSdk.getInstance().login();
    }
}
