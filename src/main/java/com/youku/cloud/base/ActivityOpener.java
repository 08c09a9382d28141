/*
 * Opens a URL with an ACTION_VIEW intent in a new task and reports the result to an OpenCallback.
 * When exactly one activity matches, it starts at once; when several match, a chooser dialog lists
 * their labels, and ChooserClickListener starts the picked one. A DismissHandler is attached to
 * the same dialog, and both handlers receive this opener, whose userChose flag openUrl clears and
 * the click listener sets.
 */
package com.youku.cloud.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.cloud.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActivityOpener {
	private static final String TAG = ActivityOpener.class.getSimpleName();
	/**
	 * Set true by ChooserClickListener when an entry is picked, and cleared at the start of each
	 * openUrl call.
	 */
	boolean userChose = false;
    /**
     * Set true just before the chooser dialog is shown; openUrl does not clear it.
     */
    boolean dialogShown = false;
	private Context context;

	public ActivityOpener(Context ctx) {
		context = ctx;
	}

	final Context getContext() {
		return context;
	}
	
	/**
	 * If exactly one activity handles the URL it starts directly. Otherwise a chooser dialog lists
	 * every match by label. An empty URL, a URL no activity handles, or any exception goes to
	 * onFailure instead.
	 */
	public void openUrl(final String url, final OpenCallback cb) {
	    // Cleared first so that a pick from an earlier dialog does not count for this call.
	    userChose = false;
		if (TextUtils.isEmpty(url)) {
			Logger.log(TAG, "无地址");
			if (cb != null) {
				cb.onFailure();
			}
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			intent.setData(u);
			// NEW_TASK lets startActivity work even when the stored context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			List< ResolveInfo > resolveInfoList = getContext().getPackageManager()
					.queryIntentActivities(intent, 0);
			if (resolveInfoList.isEmpty()) {
				if (cb != null) {
					cb.onFailure();
				}
				return;
			}
			if (resolveInfoList.size() == 1) {
				getContext().startActivity(intent);
				if (cb != null) {
					cb.onSuccess();
				}
				return;
			}

			// Labels follow the order of resolveInfoList, so the index the dialog reports maps
			// back to the matching ResolveInfo.
			List< String > resolveNames = new ArrayList< String >();
			for (ResolveInfo info : resolveInfoList) {
				resolveNames.add(info.loadLabel(
						getContext().getPackageManager()).toString());
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("选择要打开的应用");
			builder.setItems(resolveNames.toArray(new CharSequence[resolveNames
					.size()]), new ChooserClickListener(this, resolveInfoList,
					intent, cb));
			AlertDialog dialog=builder.create();
            dialog.setOnDismissListener(new DismissHandler(this, cb));
			dialogShown=true;
			dialog.show();
		} catch (Exception e) {
			Logger.log(TAG, "广告点击打开失败 e =" + e);
			if (cb != null) {
				cb.onFailure();
			}
		}
	}
}
