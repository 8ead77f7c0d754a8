package com.norvira.example;

import android.app.Activity;

/**
 * Plays the AIR runtime's main activity: the extensions' contexts get it as their Activity.
 */
public class MainActivity extends Activity {
}
