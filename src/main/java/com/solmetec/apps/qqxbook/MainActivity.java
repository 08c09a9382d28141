/*
 * Hosts a ViewPager under a search bar and three tab buttons, keeping the tab icons in step with
 * the selected page. It restores the last page from ConfigStore on create and saves it when the
 * user confirms exit. It also acts as the d_2 download listener, turning each download callback
 * into a PlayerEvent on the default EventBus, keyed by the track's data id as a string. onCreate
 * must run first because the page callbacks use the icon fields it sets. The download listener and
 * AudioPlayer are set up there only when App reports ready.
 */
package com.solmetec.apps.qqxbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.config.ConfigStore;
import com.solmetec.apps.qqxbook.model.AccountManager;
import com.solmetec.apps.qqxbook.model.NotifyType;
import com.solmetec.apps.qqxbook.model.PlayerEvent;
import com.solmetec.apps.qqxbook.player.AudioPlayer;
import com.solmetec.apps.qqxbook.ui.adapter.MainPagerAdapter;
import com.solmetec.apps.qqxbook.ui.search.SearchActivity;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.d_2;
import com.ximalaya.ting.android.sdkdownloader.task.Callback;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, d_2
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so these two lines cannot swap order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);

        // init view pager
        viewPager = (ViewPager) findViewById(R.id.view_main);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // A limit of 3 keeps up to three pages on each side alive, which covers all three tabs, so
        // switching tabs does not tear down a page.
        viewPager.setOffscreenPageLimit(3);

        bookTabLayout = (RelativeLayout) findViewById(R.id.rl_tab_book);
        videoTabLayout = (RelativeLayout) findViewById(R.id.rl_tab_video);
        mineTabLayout = (RelativeLayout) findViewById(R.id.rl_tab_mine);

        bookTabIcon = (ImageView) findViewById(R.id.img_book_tab);
        videoTabIcon = (ImageView) findViewById(R.id.img_video_tab);
        mineTabIcon = (ImageView) findViewById(R.id.img_me_tab);


        // Any pending account work is handled here on every create, before the saved page is
        // restored.
        if(AccountManager.getInstance().isPending()){
            AccountManager.getInstance().handlePending();
        }

        // Reads the index saved by the exit dialog under the same group and key. selectTab is
        // called directly because ViewPager does not report onPageSelected when the index equals
        // its current one. For example, a saved 0 on a fresh pager would otherwise leave the icons
        // as the layout set them.
        int curIndex = ConfigStore.getInstance().getInt("StrQQXSongConfigGroup", "StrQqxSongPageIndexKey");
        viewPager.setCurrentItem(curIndex);
        selectTab(curIndex);

        searchLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                System.out.println("search button clicked!!!");
                Intent intentToSearch = new Intent(App.getContext(), SearchActivity.class);
                startActivity(intentToSearch);
            }
        });

        // Tab buttons map book to page 1, video to page 0 and mine to page 2, matching the icons
        // lit in onPageSelected; the check skips a move to the page already shown.
        bookTabLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(1 != viewPager.getCurrentItem()){
                    viewPager.setCurrentItem(1);
                }
            }
        });

        videoTabLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem() != 0){
                    viewPager.setCurrentItem(0);
                }
            }
        });

        mineTabLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(2 != viewPager.getCurrentItem()){
                    viewPager.setCurrentItem(2);
                }
            }
        });

        // Only when App reports ready is this activity passed to the download manager as its d_2
        // implementation and the AudioPlayer singleton obtained.
        if(App.getInstance().isReady(false))
        {
            XmDownloadManager.U().y(this);
            AudioPlayer.getInstance(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 0 lights the hot icon, page 1 the book icon and page 2 the me icon; any other position
     * leaves the icons as they are.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0:
                bookTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_book_normal));
                videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_hot_selected));
                mineTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_me_normal));
                break;
            case 1:
                bookTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_book_selected));
                videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_hot_normal));
                mineTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_me_normal));
                break;
            case 2:
                bookTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_book_normal));
                videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_hot_normal));
                mineTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_me_selected));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Repeats the mapping of onPageSelected so the icons can be set without a page change; the two
     * switches must be edited together.
     */
    private void selectTab(int position){
        switch (position){
            case 0:
                bookTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_book_normal));
                videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_hot_selected));
                mineTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_me_normal));
                break;
            case 1:
                bookTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_book_selected));
                videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_hot_normal));
                mineTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_me_normal));
                break;
            case 2:
                bookTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_book_normal));
                videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_hot_normal));
                mineTabIcon.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_me_selected));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the player before the activity is torn down; getInstance is called here even if
        // onCreate skipped it because App was not ready.
        AudioPlayer.getInstance(this).release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // A fragment on the back stack is popped first; only with an empty stack does back ask
        // whether to leave the app.
        if(getSupportFragmentManager().getBackStackEntryCount() >= 1)
            super.onBackPressed();
        else
        {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            dlgBuilder.setTitle("确定要退出亲亲熊儿歌?");
            // The negative button carries the confirm label (确定) and performs the exit, while the
            // positive one carries the cancel label (取消).
            dlgBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The page index is stored only on this path, so leaving by any other route
                    // keeps the previously saved page.
                    ConfigStore.getInstance().setInt("StrQQXSongConfigGroup", "StrQqxSongPageIndexKey", viewPager.getCurrentItem());
                    App.getInstance().exit();
                }
            });
            dlgBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Back while the dialog is open just dismisses it, with no exit and no save.
            dlgBuilder.setCancelable(true);
            // Each back press with an empty stack builds a fresh dialog and overwrites this field.
            exitDialog = dlgBuilder.create();
            exitDialog.show();
        }
    }

    // d_2
    @Override
    public void g(Track track)
    {
        // The data id is turned into a string by concatenation; every callback below sends it the
        // same way.
        EventBus.getDefault().post(new PlayerEvent(NotifyType.E_DOWN_ADD, track.getDataId() + ""));
    }

    @Override
    public void d(Track track)
    {
        EventBus.getDefault().post(new PlayerEvent(NotifyType.E_DOWN_START, track.getDataId() + ""));
    }

    @Override
    public void f(Track track)
    {
        EventBus.getDefault().post(new PlayerEvent(NotifyType.E_DOWN_SUC, track.getDataId() + ""));
    }

    @Override
    public void j(Track track, Throwable throwable)
    {
        // The throwable is dropped, so subscribers learn only which track failed.
        EventBus.getDefault().post(new PlayerEvent(NotifyType.E_DOWN_ERR, track.getDataId() + ""));
    }

    @Override
    public void c(Track track, Callback.CancelledException e)
    {
        // A cancelled download is posted as E_DOWN_DELETE, not E_DOWN_CANCEL, so subscribers must
        // handle it under that type.
        EventBus.getDefault().post(new PlayerEvent(NotifyType.E_DOWN_DELETE, track.getDataId() + ""));
    }

    @Override
    public void h()
    {
    }

    @Override
    public void a(Track track, long progress, long sumLength)
    {
        // Total length comes before progress in the event's arguments. Both are cast to int, so
        // values above Integer.MAX_VALUE wrap; for example, 3,000,000,000 becomes negative.
        EventBus.getDefault().post(new PlayerEvent(NotifyType.E_DOWN_PROGRESS, track.getDataId() + "", (int)sumLength, (int)progress));
    }


    private RelativeLayout searchLayout;

    private ViewPager viewPager;

    private RelativeLayout bookTabLayout;
    private RelativeLayout videoTabLayout;
    private RelativeLayout mineTabLayout;

    private ImageView bookTabIcon;
    private ImageView videoTabIcon;
    private ImageView mineTabIcon;

    private AlertDialog exitDialog;
}
