/*
 * Gates app start behind a privacy consent dialog, then a runtime permission step, then an
 * optional splash ad, and finally opens MainActivity. onCreate calls showPrivacyDialog; consent,
 * either stored in ConfigStore or given now, initializes the App and runs checkPermissions, which
 * either continues at once or shows an explanatory dialog whose dismissal triggers the runtime
 * permission request. Continuing means calling loadSplashAd or sending a delayed handler message,
 * and both the ad callbacks and the handler start MainActivity and finish this activity. Static
 * flags carry state across callbacks: privacyAccepted makes onResume reopen the privacy dialog
 * after a policy page, and mainLaunched keeps goToMain from starting MainActivity twice.
 */
package com.solmetec.apps.qqxbook.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solmetec.apps.qqbearsong.R;
import com.solmetec.apps.qqxbook.App;
import com.solmetec.apps.qqxbook.MainActivity;
import com.solmetec.apps.qqxbook.config.AppConfig;
import com.solmetec.apps.qqxbook.config.ConfigStore;
import com.solmetec.apps.qqxbook.ui.mine.PrivacyActivity;
import com.solmetec.apps.qqxbook.ui.mine.UserPrivacyActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class SplashActivity extends Activity {
    /**
     * Set when a policy link is tapped so that onResume reshows the privacy dialog on return;
     * while set, the permission dialog's dismiss listener skips the runtime request. Being static,
     * it survives across instances within the process.
     */
    private static Boolean privacyAccepted = false;
	/**
	 * Whatever message arrives, it opens MainActivity and finishes; the sender's delay only sets
	 * the timing. It does not consult mainLaunched.
	 */
	private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent adIntent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(adIntent);
			finish();
        }
    };
	/**
	 * Guard used by goToMain; reset in onCreate so each new splash can launch MainActivity once.
	 */
	private static boolean mainLaunched = false;
	
	private FrameLayout splashContainer;
	
    private AlertDialog privacyDialog;
	private AlertDialog permissionDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContainer = (FrameLayout) findViewById(R.id.splash_container);
        
        // The field is static, so it must be reset here; a true value left over from a previous
        // launch would make goToMain return without navigating.
        mainLaunched = false;
        
        showPrivacyDialog();
    }
    
    private void showPrivacyDialog() {
		// Consent stored earlier skips the dialog and runs the same sequence as the agree button.
		if (ConfigStore.getInstance().getBoolean("StrQQXSongConfigGroup", "b_qqbearsong_privacy_check")) {
			App.getInstance().initAfterPrivacy();
			App.getInstance().setPrivacyMode(false);
			checkPermissions();
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setCancelable(false);
			
		builder.setTitle("重要提示");
		
		String str_msg = "个人隐私信息非常重要，请您务必仔细阅读隐私政策，了解个人信息的使用情况。\n\n";
		if (App.getChannel().equalsIgnoreCase("vivo")) {
			str_msg = "我们重视保护您的个人隐私。我们会依法合规使用或分享IMEI、IMSI、设备MAC地址、软件安装列表等信息，请认真阅读我们的隐私政策。\n\n";
		}
		str_msg = str_msg.concat(">>>查看：隐私协议<<<\n\n").concat(">>>查看：用户协议<<<");
		SpannableString spannableString = new SpannableString(str_msg);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.seg_high_color));
		// string字体变色
		int privacy_start = str_msg.indexOf("查看：隐私协议");
		int privacy_end = privacy_start + "查看：隐私协议".length();
		spannableString.setSpan(foregroundColorSpan, privacy_start, privacy_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Tapping opens the policy page, marks the dialog dismissable and closes it, and sets
		// privacyAccepted so onResume reopens the dialog. No consent is recorded here.
		spannableString.setSpan( new ClickableSpan() {
		    @Override
		    public void onClick( View widget ) {
				Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
		    	startActivity( intent );
				
				setDialogDismissable(true);
				privacyDialog.dismiss();
				
				privacyAccepted = true;
		    }
		}, privacy_start, privacy_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

		int user_start = str_msg.indexOf("查看：用户协议");
		int user_end = user_start + "查看：用户协议".length();
		// a span object can be attached only once, so the second link gets its own
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.seg_high_color)), user_start, user_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan( new ClickableSpan() {
		    @Override
		    public void onClick( View widget ) {
		    	Intent intent = new Intent(SplashActivity.this, UserPrivacyActivity.class);
		    	startActivity( intent );
				
				setDialogDismissable(true);
				privacyDialog.dismiss();
				
				privacyAccepted = true;
		    }
		}, user_start, user_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
		Linkify.addLinks(spannableString, Linkify.ALL);
		
		builder.setMessage(spannableString);
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				// Consent is persisted before continuing, so later launches take the early branch
				// at the top of this method.
				ConfigStore.getInstance().putBoolean("StrQQXSongConfigGroup", "b_qqbearsong_privacy_check", true);
				privacyDialog.dismiss();
				App.getInstance().initAfterPrivacy();
				App.getInstance().setPrivacyMode(false);
				checkPermissions();
			}
		});
		builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Refusal exits the app; since no consent is stored, the dialog appears again on
				// the next launch.
				App.getInstance().exitApp();
			}
		});
		privacyDialog = builder.create(); 
		// show() runs before the message view is looked up below, because that view exists only
		// once the dialog is shown. The LinkMovementMethod set there is what makes the
		// ClickableSpans respond to taps.
		privacyDialog.show();
		
		((TextView) privacyDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
	
	private void checkPermissions() {
		int phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		int sdPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (phonePermission == PackageManager.PERMISSION_GRANTED && sdPermission == PackageManager.PERMISSION_GRANTED) {
			App.getInstance().initAfterPermission();
			
			if (AppConfig.adEnabled && AppConfig.splashAdEnabled && App.getInstance().isAdAllowed()) {
				loadSplashAd();
			} else {
				// Both permissions are already granted, so this path waits 1500 ms instead of the
				// 1000 ms used by the other paths.
				mainHandler.sendEmptyMessageDelayed(1, 1500);
			}
			return;
		}
		
		// This is the time the explanation dialog was last shown. Within 24 hours of it, startup
		// continues without asking again: for example, a timestamp stored at 08:00 and a current
		// time of 20:00 give 12 hours, which is under 24. Otherwise, or when the stored value is
		// zero, the current time is saved and the dialog is shown.
		long prior_time = ConfigStore.getInstance().getLong("StrQQXSongConfigGroup", "b_qqxsongar_permission_check_time");
		if (prior_time != 0) {
			long current_time = new Date().getTime();
			if (((double) (current_time - prior_time)) / (1000 * 3600) < 24) {
				App.getInstance().initAfterPermission();
				
				if (AppConfig.adEnabled && AppConfig.splashAdEnabled && App.getInstance().isAdAllowed()) {
					loadSplashAd();
				} else {
					mainHandler.sendEmptyMessageDelayed(1, 1000);
				}
				return;
			} else {
				ConfigStore.getInstance().putLong("StrQQXSongConfigGroup", "b_qqxsongar_permission_check_time", current_time);
			}
		} else {
			long current_time = new Date().getTime();
			ConfigStore.getInstance().putLong("StrQQXSongConfigGroup", "b_qqxsongar_permission_check_time", current_time);
		}
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setCancelable(false);
		
		builder.setTitle("本APP需获取的权限及其用途");
		String str_msg = "";
		// The message lists only the missing permissions; the storage permission accounts for both
		// the write line and the read line.
		if (phonePermission != PackageManager.PERMISSION_GRANTED) {
			str_msg = str_msg.concat("->读取手机状态的权限，保证使用APP过程中，可以正常接到来电及通话；\n");
		}
		if (sdPermission != PackageManager.PERMISSION_GRANTED) {
			str_msg = str_msg.concat("->写入外部存储卡的权限，用于缓存和下载音频、视频及图片资源；\n")
			.concat("->读取外部存储卡的权限，用于播放已经下载的音频、视频及图片资源；\n");
		}
		builder.setMessage(str_msg);
		
		// The button does nothing itself; pressing it dismisses the dialog, and the dismiss
		// listener below does the work.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		permissionDialog = builder.create();
		permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) { 
				// The runtime request runs only while privacyAccepted is false. The granted and
				// denied callbacks proceed identically, so refusing does not stop startup.
				if (!privacyAccepted) {
					com.yanzhenjie.permission.AndPermission.with(SplashActivity.this).runtime().permission(
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
					@Override
					public void onAction(List<String> data) { 
						App.getInstance().initAfterPermission();
						
						if (AppConfig.adEnabled && AppConfig.splashAdEnabled && App.getInstance().isAdAllowed()) {
							loadSplashAd();
						} else {
							mainHandler.sendEmptyMessageDelayed(1, 1000);
						}
					}
					}).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
					@Override
					public void onAction(List<String> data) { 
						App.getInstance().initAfterPermission();
						
						if (AppConfig.adEnabled && AppConfig.splashAdEnabled && App.getInstance().isAdAllowed()) {
							loadSplashAd();
						} else {
							mainHandler.sendEmptyMessageDelayed(1, 1000);
						}
					}
					}).start(); 
				}
			}
		});
		permissionDialog.show();
	}

    @Override
    protected void onResume() {
        super.onResume();
		
		// On return from a policy page opened from the privacy dialog, the flag is cleared first
		// and then the dialog is rebuilt and shown.
		if (privacyAccepted) {
			privacyAccepted = false;
			showPrivacyDialog();
		}
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void goToMain() {
        // Several ad callbacks can fire for one ad, such as onTimeout and onAdTimeOver; this check
        // lets only the first call navigate.
        if (mainLaunched) {
            return;
        }
        Intent adIntent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(adIntent);
		mainLaunched = true;
		finish();
    }
	
    private void loadSplashAd() {
		if (AppConfig.adEnabled && AppConfig.splashAdEnabled && App.getInstance().isAdAllowed()) {
			TTAdNative tt_ad_native = TTAdSdk.getAdManager().createAdNative(this);
			// Requests the configured splash slot at 1080x1920 with deep links enabled; the 3500
			// passed after the listener bounds the load in milliseconds, after which onTimeout
			// fires.
			AdSlot slot = new AdSlot.Builder()
				.setCodeId(AppConfig.splashCodeId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.build();
			tt_ad_native.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
				
				@Override
				public void onError(int i, String s) {
					// Load errors and timeouts are logged as analytics events and still lead on to
					// MainActivity.
					MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", s);
					goToMain();
				}

				@Override
				public void onTimeout() {
					goToMain();
					MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", "timeout");
				}

				@Override
				public void onSplashAdLoad(TTSplashAd ad) {
					if (ad == null) {
						goToMain();
						return;
					}
					View view = ad.getSplashView();
					// The ad is shown only while the activity is alive and both views exist;
					// otherwise startup moves on at once. The interaction listener is attached in
					// either case.
					if (view != null && splashContainer != null && !SplashActivity.this.isFinishing()) {
						splashContainer.removeAllViews();
						splashContainer.addView(view);
					} else {
						goToMain();
					}
					
					// Clicks and shows are only logged, while a skip or the end of the countdown
					// calls goToMain.
					ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
							@Override
							public void onAdClicked(View view, int type) {
								MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", "click");
							}

							@Override
							public void onAdShow(View view, int type) {
								MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", "show");
							}

							@Override
							public void onAdSkip() {
								goToMain();
							}

							@Override
							public void onAdTimeOver() {
								MobclickAgent.onEvent(App.getContext(), "TT_SPLASH", "timeout");
								goToMain();
							}
						});
				}
			}, 3500);
		}
	}
	
	/**
	 * Writes can_dismiss into the field "mShowing", declared two superclass levels above the
	 * dialog's runtime class, by reflection. Any exception, such as the field not existing, is
	 * ignored and leaves the dialog unchanged. The link handlers call this with true just before
	 * dismissing.
	 */
	private void setDialogDismissable(boolean can_dismiss) {
		if (privacyDialog == null) {
			return;
		}
		Field field;
		try {
			field = privacyDialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(privacyDialog, can_dismiss);
		} catch (Exception e) {
		}
	}
}
