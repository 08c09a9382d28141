// Stand-in for the DLNA API's public types (com.yunos.tvhelper.youku.dlna.api.DlnaPublic), as the
// player's DLNA plugins use them.
package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

import java.util.List;

public class DlnaPublic {
    public enum DlnaProjStat { IDLE, PLAYING }

    public enum DlnaPlayerStat { STOPPED, PLAYING, PAUSED }

    public enum DlnaProjMode { NORMAL_2 }

    /** Told when the device list changes. */
    public interface IDlnaDevsListener {
        void onDevsChanged();
    }

    /** Told when a projection starts on a device and when it ends. */
    public interface IDlnaProjListener {
        void onProjStarted(DlnaProjReq req);

        void onProjExited(DlnaProjReq req);
    }

    public interface IDlnaDevs {
        List<Client> devs();

        void search();

        void registerListener(IDlnaDevsListener listener);

        void unregisterListenerIf(IDlnaDevsListener listener);
    }

    public interface IDlnaProj {
        DlnaProjStat stat();

        DlnaPlayerStat getPlayerStat();

        DlnaProjReq req();

        void start(DlnaProjReq req);

        void stop();

        void seek(int ms);

        void pause();

        void play();

        void setVolume(int volume);

        void registerListener(IDlnaProjListener listener);

        void unregisterListenerIf(IDlnaProjListener listener);
    }

    public interface IDlnaBranding {
        boolean shouldUseMp4(Client client);
    }

    /** One projection: what is played on which device. */
    public static class DlnaProjReq {
        public Client mDev;
        public String mUrl;
        public String mTitle;
        public DlnaProjMode mMode;
        public String mVid;
        public int mDuration;
        public int mStartPos;
        public String mDefinition;
    }

    public static class DlnaProjReqBuilder {
        private final DlnaProjReq req = new DlnaProjReq();

        public DlnaProjReqBuilder setClient(Client client) {
            req.mDev = client;
            return this;
        }

        public DlnaProjReqBuilder setUrl(String url) {
            req.mUrl = url;
            return this;
        }

        public DlnaProjReqBuilder setTitle(String title) {
            req.mTitle = title;
            return this;
        }

        public DlnaProjReqBuilder setProjMode(DlnaProjMode mode) {
            req.mMode = mode;
            return this;
        }

        public DlnaProjReqBuilder setVid(String vid) {
            req.mVid = vid;
            return this;
        }

        public DlnaProjReqBuilder setDuration(int duration) {
            req.mDuration = duration;
            return this;
        }

        public DlnaProjReqBuilder setStartPos(int startPos) {
            req.mStartPos = startPos;
            return this;
        }

        public DlnaProjReqBuilder setDefinition(String definition) {
            req.mDefinition = definition;
            return this;
        }

        public DlnaProjReq build() {
            if (req.mDev == null || req.mUrl == null) {
                throw new IllegalStateException("a projection needs a device and a url");
            }
            return req;
        }
    }
}
