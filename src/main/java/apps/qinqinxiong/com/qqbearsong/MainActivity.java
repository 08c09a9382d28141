/*
 * Hosts the main screen: a pager with three tab pages, three tab buttons and their icons. Tab
 * clicks move the pager, and onPageSelected, called back through the page-change listener, swaps
 * each icon between its selected and normal drawable. onCreate requests storage permission before
 * building the layout. A back press with an empty fragment back stack opens an exit dialog, the
 * analytics agent is told of each pause and resume, and destroying the activity stops the shared
 * audio player.
 */
package apps.qinqinxiong.com.qqbearsong;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.qinqinxiong.com.qqbearsong.bootstrap.AudioPlayer;
import apps.qinqinxiong.com.qqbearsong.main.MainPagerAdapter;
import apps.qinqinxiong.com.qqbearsong.ui.base.BaseActivity;
import apps.qinqinxiong.com.qqbearsong.ui.base.audio.AudioListDetailFragment;
import apps.qinqinxiong.com.qqbearsong.ui.base.audio.CollectionListFragment;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.RecoVideoFragment;
import apps.qinqinxiong.com.qqbearsong.ui.base.video.VideoListFragment;

import com.solmetec.apps.qqbearsong.R;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener,

		CollectionListFragment.FragmentInteractionListener,
		AudioListDetailFragment.OnFragmentInteractionListener,
		RecoVideoFragment.OnRecoVideoFragmentListener,
		apps.qinqinxiong.com.qqbearsong.ui.base.video.CollectionListFragment.OnCollectionFragmentListener,
		VideoListFragment.OnFragmentInteractionListener {

	private RelativeLayout tabVideo;
	private RelativeLayout tabAudio;
	private RelativeLayout tabMe;

	private ImageView videoTabIcon;
	private ImageView audioTabIcon;
	private ImageView meTabIcon;

	private ViewPager viewPager;

	/**
	 * Rebuilt on each back press that takes the dialog branch; only the latest instance is kept.
	 */
	private AlertDialog exitDialog;


	@Override
	public void onBackPressed() {
		// Asks before exiting only while the back stack is empty. Otherwise the default back handling
		// runs.
		if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要退出亲亲熊儿歌？");
			// The negative button carries the confirm label and ends the whole process with
			// System.exit(0); the positive button carries the cancel label and only dismisses the
			// dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Because the dialog is cancelable, back or a touch outside it also closes it without
			// exiting.
			builder.setCancelable(true);
			exitDialog = builder.create();
			exitDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request is asynchronous, so the layout is built without waiting for the user's
		// answer.
		requestStoragePermission(this);

		setContentView(R.layout.activity_main);
		getSupportActionBar().hide();

		viewPager = (ViewPager) findViewById(R.id.view_main);

		// Pages 0, 1 and 2 match the video, audio and me tabs used by the click handlers and
		// onPageSelected; the offscreen limit of 3 set below keeps up to three pages on each side
		// alive, so all three tab pages stay created while switching.
		MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);

		// 3 个
		viewPager.setOffscreenPageLimit(3);

		tabVideo = (RelativeLayout) findViewById(R.id.rl_tab_video);
		tabAudio = (RelativeLayout) findViewById(R.id.rl_tab_audio);
		tabMe = (RelativeLayout) findViewById(R.id.rl_tab_me);

		videoTabIcon = (ImageView) findViewById(R.id.img_video_tab);
		audioTabIcon = (ImageView) findViewById(R.id.img_audio_tab);
		meTabIcon = (ImageView) findViewById(R.id.img_me_tab);

		viewPager.setCurrentItem(0);
		// Only the video icon is set here. The other two show the layout's drawables until onPageSelected runs.
		videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_look_selected));

		tabVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab of the page already shown does nothing; otherwise the page
				// change calls onPageSelected, which updates the icons.
				if (viewPager.getCurrentItem() != 0)
					viewPager.setCurrentItem(0);
			}
		});

		tabAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (1 != viewPager.getCurrentItem())
					viewPager.setCurrentItem(1);
			}
		});

		tabMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (2 != viewPager.getCurrentItem())
					viewPager.setCurrentItem(2);
			}
		});
	}

	/**
	 * Both storage permissions are requested together, with request code 1.
	 */
	private static String[] permissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	public static void requestStoragePermission(Activity activity) {
		try {
			// Only the write permission is checked, so no request is made whenever write is
			// granted, whatever the state of read.
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, permissions, 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Each case sets all three icons so that exactly one shows as selected; a position outside
		// 0 to 2 changes nothing.
		switch (position) {
			case 0:
				videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_look_selected));
				audioTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_listen_normal));
				meTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_me_normal));
				break;
			case 1:
				videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_look_normal));
				audioTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_listen_selected));
				meTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_me_normal));
				break;
			case 2:
				videoTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_look_normal));
				audioTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_listen_normal));
				meTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_me_selected));
				break;
		}
	}

	/**
	 * Required by OnPageChangeListener; scrolling and scroll-state changes need no action here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including recreation after a configuration change, so playback
		// stops then too.
		AudioPlayer.getInstance(App.getAppInstance()).stopPlayback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause report here pairs with the resume report in onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
