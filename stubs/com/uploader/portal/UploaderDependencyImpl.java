// Stand-in for the file uploader SDK's dependency holder (com.uploader.portal.UploaderDependencyImpl).
package com.uploader.portal;

import android.content.Context;

public class UploaderDependencyImpl {
    private final Context context;
    private final UploaderEnvironmentImpl environment;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl environment) {
        this.context = context;
        this.environment = environment;
    }

    public UploaderEnvironmentImpl getEnvironment() {
        return environment;
    }
}
