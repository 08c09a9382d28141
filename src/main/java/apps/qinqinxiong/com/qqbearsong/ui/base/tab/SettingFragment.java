/*
 * A settings tab whose single button clears cached data after a confirmation dialog.
 * onActivityCreated wires the button. Confirming clears DataCache, the store JsonRequest reads
 * cached responses from, and deletes the contents of AppConfig.audioCacheDir. The host is kept as
 * listener while attached, but only if it implements SettingCallback.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.utils.FileUtils;
import apps.qinqinxiong.com.qqbearsong.utils.cache.DataCache;

import com.solmetec.apps.qqbearsong.R;

public class SettingFragment extends Fragment {
	private SettingCallback listener;

	private Button cleanButton;

	public static SettingFragment newInstance() {
		SettingFragment fragment = new SettingFragment();
		return fragment;
	}

	public SettingFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		return view;
	}

	/**
	 * Hosts that do not implement SettingCallback leave listener null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof SettingCallback) {
			listener = (SettingCallback)context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cleanButton = (Button) getView().findViewById(R.id.btn_clean_setting);
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, using the attached host's context.
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage("确定要清空缓存的音视频资源？");
				builder.setTitle(null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The toast is shown before anything is cleared. Both the cache clear and
						// the file deletion then run on the main thread inside this dialog
						// callback. Afterwards, JsonRequest loads find no cached entry and go to
						// the network.
						Toast.makeText(App.getAppInstance(), "已清空缓存！", Toast.LENGTH_SHORT).show();
						// Drop cached responses and the cached media files
						DataCache.getInstance().clear();
						FileUtils.deleteContents(AppConfig.audioCacheDir);
					}
				});
				// Cancel does nothing beyond dismissing the dialog.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the reference on detach keeps the fragment from holding on to a host it no
		// longer belongs to.
		listener = null;
	}

	public interface SettingCallback {
	}
}
