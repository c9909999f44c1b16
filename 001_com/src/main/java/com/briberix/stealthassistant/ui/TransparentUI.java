/*
 * Provides an activity that finishes as soon as it is created, showing nothing.
 */
package com.briberix.stealthassistant.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TransparentUI extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
