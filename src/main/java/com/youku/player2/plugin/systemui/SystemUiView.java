/*
 * Wraps a content view and switches system UI visibility flags on it. Hiding sets hide-navigation,
 * fullscreen and immersive-sticky; showing resets the flags to visible. The BaseView methods are
 * empty or return defaults.
 */
package com.youku.player2.plugin.systemui;

import android.os.Handler;
import android.view.View;

import com.youku.oneplayer.view.BasePresenter;

public class SystemUiView implements SystemUiViewContract {

    private Handler handler = new Handler();

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY：用户滑动状态栏后，状态栏会从边缘滑出，但是过一会又会自动隐藏
            option = option | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Setting all three flags together keeps the bars hidden again after the user swipes
            // them back in.
            contentView.setSystemUiVisibility(option);
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    };

    View contentView;

    public SystemUiView(View contentView){
        this.contentView = contentView;
        // Fitting system windows makes the view take the system bar insets as padding, so its
        // content is not drawn under the bars.
        this.contentView.setFitsSystemWindows(true);
    }

    @Override
    public void inflate() {

    }

    @Override
    public boolean isInflated() {
        return false;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        bindPresenter((SystemUiPresenter) presenter);
    }

    public void bindPresenter(SystemUiPresenter presenter) {
    }

    public void hideSystemUi(){
        // The runnable is called directly and not posted to the handler, so the flags change at
        // once on the calling thread.
        hideRunnable.run();
    }

    public void showSystemUi(){
        showRunnable.run();
    }
}
