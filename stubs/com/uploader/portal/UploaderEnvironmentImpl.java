// Stand-in for the file uploader SDK's environment (com.uploader.portal.UploaderEnvironmentImpl):
// the upload server is the JVM property "uploader.server" (a base URL such as http://127.0.0.1:8080).
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl {
    protected final Context context;

    public UploaderEnvironmentImpl(Context context) {
        this.context = context;
    }

    public String getUploadUrl() {
        return System.getProperty("uploader.server");
    }
}
