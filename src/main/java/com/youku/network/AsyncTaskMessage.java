/*
 * pairs a YoukuAsyncTask with the varargs payload that MessageHandler later hands back to it
 */
package com.youku.network;

class AsyncTaskMessage<Data>
{
    final YoukuAsyncTask task;
    final Data[] params;
    
    AsyncTaskMessage(final YoukuAsyncTask task, final Data... params) {
        this.task = task;
        this.params = params;
    }
}
