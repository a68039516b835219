/*
 * Base activity whose only addition is a TAG holding the runtime subclass's simple name; onCreate
 * just calls the superclass.
 */
package com.syviza.tools.autoclean;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
