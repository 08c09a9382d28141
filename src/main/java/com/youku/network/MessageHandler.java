/*
 * unpacks the AsyncTaskMessage in each message and calls back into its task on the thread this
 * handler runs on
 */
package com.youku.network;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
    @Override
    public void handleMessage(final Message message) {
        final AsyncTaskMessage asyncTaskMessage = (AsyncTaskMessage)message.obj;
        // what 1 finishes the task, 2 reports progress and 3 cancels it; any other code is ignored
        switch (message.what) {
            case 1: {
                // only the first param is passed, so a finish message must carry at least one
                asyncTaskMessage.task.finish(asyncTaskMessage.params[0]);
                break;
            }
            case 2: {
                asyncTaskMessage.task.onProgressUpdate(asyncTaskMessage.params);
                break;
            }
            case 3: {
                asyncTaskMessage.task.onCancelled();
                break;
            }
        }
    }
}
