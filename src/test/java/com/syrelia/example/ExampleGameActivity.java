package com.syrelia.example;

import android.app.Activity;
import android.os.Bundle;

import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.SdkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The example game: it initialises the SDK, logs in once the SDK is ready, and prints what the SDK tells it. */
public class ExampleGameActivity extends Activity implements IMFListenter {

    public static final String APP_ID = "1001";
    public static final String APP_KEY = "example-game-key";

    /** What the game heard, one line a callback. */
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.getInstance().init(this, APP_ID, APP_KEY, this);
    }

    @Override
    public void onSuccess(int code, String message) {
        print("onSuccess " + code + " " + message);
        if (code == INIT) {
            SdkManager.getInstance().login(this, 0, 0, 0);
        }
    }

    @Override
    public void onFaild(int code, int subCode, String error) {
        print("onFaild " + code + " " + subCode + " " + error);
    }

    private void print(String line) {
        System.out.println("game heard: " + line);
        heard.add(line);
    }
}
