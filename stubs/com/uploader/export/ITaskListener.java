// Stand-in for the file uploader SDK's task listener (com.uploader.export.ITaskListener).
package com.uploader.export;

public interface ITaskListener {
    void onSuccess(IUploaderTask task, ITaskResult result);

    void onProgress(IUploaderTask task, int progress);

    void onSuspend(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onFailure(IUploaderTask task, IUploaderException error);
}
