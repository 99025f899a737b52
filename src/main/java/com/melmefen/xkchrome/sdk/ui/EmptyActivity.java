/*
 * Activity that inflates its layout and calls finish straight away in onCreate, so it closes as
 * soon as it is created.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melmefen.xkchrome.sdk.R;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        finish();
    }


}
