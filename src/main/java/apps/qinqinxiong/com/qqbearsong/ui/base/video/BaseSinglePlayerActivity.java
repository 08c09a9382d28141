/*
 * Hosts one YoukuPlayer and forwards each activity lifecycle, configuration and focus callback to
 * it. The player is built in onCreate, so a subclass must call super.onCreate before it uses the
 * player field. Start and resume run the activity's super first and then the player; pause, stop
 * and destroy tell the player first and then the activity.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.youku.cloud.player.YoukuPlayer;

public class BaseSinglePlayerActivity extends AppCompatActivity {

    protected YoukuPlayer player;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        player.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity theme must provide an action bar: with none, getSupportActionBar() returns
        // null and this line throws.
        getSupportActionBar().hide();
        player = new YoukuPlayer(this);
        player.setFullScreenButtonVisible(false);
        player.onCreate();
    }

    @Override
    protected void onDestroy() {
        player.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        player.onStart();
    }

    @Override
    protected void onStop() {
        player.onStop();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        player.onWindowFocusChanged(hasFocus);
    }
}
