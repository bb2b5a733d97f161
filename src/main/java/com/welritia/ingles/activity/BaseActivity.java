package com.welritia.ingles.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of the app's toolbar screens.
 */
public class BaseActivity extends AppCompatActivity {
}
