package com.youku.cloud.module;

/**
 * A video's download permission from the config server: ban 1 forbids the download, passless 0
 * means the video needs no password.
 */
public class VideoPermission {
    private int ban;
    private int passless;

    public int getBan() {
        return ban;
    }

    public void setBan(int ban) {
        this.ban = ban;
    }

    public int getPassless() {
        return passless;
    }

    public void setPassless(int passless) {
        this.passless = passless;
    }
}
