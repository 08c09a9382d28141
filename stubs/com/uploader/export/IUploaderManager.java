// Stand-in for the file uploader SDK's manager (com.uploader.export.IUploaderManager).
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

import com.uploader.portal.UploaderDependencyImpl;

public interface IUploaderManager {
    boolean isInitialized();

    boolean initialize(Context context, UploaderDependencyImpl dependency);

    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean cancelAsync(IUploaderTask task);
}
