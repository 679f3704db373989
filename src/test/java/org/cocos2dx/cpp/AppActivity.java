package org.cocos2dx.cpp;

import android.app.Activity;

/** The game activity that the shipped ad config names, as the game supplies it. */
public class AppActivity extends Activity {
}
