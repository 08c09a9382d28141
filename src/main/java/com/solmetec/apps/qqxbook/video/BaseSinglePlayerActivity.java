/*
 * Base activity that hosts a full-screen YoukuPlayer and passes each lifecycle, configuration and
 * window-focus callback on to it after calling the superclass. The player field is only set in
 * onCreate, so subclasses must call super.onCreate before touching it, and every later callback
 * assumes it exists.
 */
package com.solmetec.apps.qqxbook.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.youku.cloud.player.YoukuPlayer;

public class BaseSinglePlayerActivity extends AppCompatActivity{
    protected YoukuPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes full screen before the player is built, and the player's own full-screen
        // button is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        player = new YoukuPlayer(this);
        player.setFullScreenButtonVisible(false);
        player.onCreate();
    }
    @Override
    protected void onStop() {
        super.onStop();
        player.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();
        player.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        player.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        player.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the default back handling so the activity closes on back.
        finish();
    }
}
