/*
 * Holds the carrier free-flow checks that Player3gUtil reads, as one eagerly created shared
 * instance; init takes the Application and does nothing, and every check returns false.
 */
package com.youku.player2.plugin.player3gTip;

import android.app.Application;

public class FreeFlowConfig {
    private static final FreeFlowConfig instance = new FreeFlowConfig();

    public static FreeFlowConfig getInstance() {
        return instance;
    }
    
    public void init(Application application) {
    }

    public boolean isUnicomFreeFlow() {
        return false;
    }

    public boolean isUnicomWoFreeFlow() {
        return false;
    }

    public boolean isMobileFreeFlow() {
        return false;
    }

    public boolean isTelecomFreeFlow() {
        return false;
    }

    public boolean isChangshiFreeFlow() {
        return false;
    }
}
