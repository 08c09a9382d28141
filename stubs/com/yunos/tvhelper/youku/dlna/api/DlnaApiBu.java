// Stand-in for the DLNA API (com.yunos.tvhelper.youku.dlna.api.DlnaApiBu): the TV devices are on
// this machine. They are named by the JVM property "dlna.devices" (comma-separated names; a name
// ending in ":mp4" marks a device that plays mp4 only), else one device, "Living room TV".
// search() makes them known; a device records what it is told (Client.received). One projection
// runs at a time; listeners are told on the calling thread.
package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DlnaApiBu {
    private static final DlnaApiBu instance = new DlnaApiBu();

    private final Devs devs = new Devs();
    private final Proj proj = new Proj();
    private final Set<Client> mp4Devs = new HashSet<Client>();

    public static DlnaApiBu api() {
        return instance;
    }

    public DlnaPublic.IDlnaDevs devs() {
        return devs;
    }

    public DlnaPublic.IDlnaProj proj() {
        return proj;
    }

    public DlnaPublic.IDlnaBranding branding() {
        return new DlnaPublic.IDlnaBranding() {
            @Override
            public boolean shouldUseMp4(Client client) {
                return mp4Devs.contains(client);
            }
        };
    }

    private class Devs implements DlnaPublic.IDlnaDevs {
        private final List<Client> found = new CopyOnWriteArrayList<Client>();
        private final List<DlnaPublic.IDlnaDevsListener> listeners = new CopyOnWriteArrayList<DlnaPublic.IDlnaDevsListener>();

        @Override
        public List<Client> devs() {
            return new ArrayList<Client>(found);
        }

        @Override
        public void search() {
            String setting = System.getProperty("dlna.devices", "Living room TV");
            List<String> names = new ArrayList<String>();
            for (String name : setting.split(",")) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
            boolean changed = false;
            for (Client dev : found) {
                String key = dev.getName() + (mp4Devs.contains(dev) ? ":mp4" : "");
                if (!names.remove(key)) {
                    found.remove(dev);
                    changed = true;
                }
            }
            for (String name : names) {
                boolean mp4 = name.endsWith(":mp4");
                Client dev = new Client(mp4 ? name.substring(0, name.length() - 4) : name, "standin", "dlna-renderer");
                if (mp4) {
                    mp4Devs.add(dev);
                }
                found.add(dev);
                changed = true;
            }
            if (changed) {
                for (DlnaPublic.IDlnaDevsListener listener : listeners) {
                    listener.onDevsChanged();
                }
            }
        }

        @Override
        public void registerListener(DlnaPublic.IDlnaDevsListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListenerIf(DlnaPublic.IDlnaDevsListener listener) {
            listeners.remove(listener);
        }
    }

    private class Proj implements DlnaPublic.IDlnaProj {
        private DlnaPublic.DlnaProjReq req;
        private DlnaPublic.DlnaPlayerStat playerStat = DlnaPublic.DlnaPlayerStat.STOPPED;
        private final List<DlnaPublic.IDlnaProjListener> listeners = new CopyOnWriteArrayList<DlnaPublic.IDlnaProjListener>();

        @Override
        public DlnaPublic.DlnaProjStat stat() {
            return req == null ? DlnaPublic.DlnaProjStat.IDLE : DlnaPublic.DlnaProjStat.PLAYING;
        }

        @Override
        public DlnaPublic.DlnaPlayerStat getPlayerStat() {
            return playerStat;
        }

        @Override
        public DlnaPublic.DlnaProjReq req() {
            return req;
        }

        @Override
        public void start(DlnaPublic.DlnaProjReq newReq) {
            if (!devs.found.contains(newReq.mDev)) {
                throw new IllegalArgumentException("unknown device " + newReq.mDev);
            }
            if (req != null && req.mDev != newReq.mDev) {
                req.mDev.received.add("stop");
            }
            req = newReq;
            playerStat = DlnaPublic.DlnaPlayerStat.PLAYING;
            newReq.mDev.received.add("play " + newReq.mUrl + " " + newReq.mStartPos);
            for (DlnaPublic.IDlnaProjListener listener : listeners) {
                listener.onProjStarted(newReq);
            }
        }

        @Override
        public void stop() {
            DlnaPublic.DlnaProjReq ended = req;
            if (ended == null) {
                return;
            }
            req = null;
            playerStat = DlnaPublic.DlnaPlayerStat.STOPPED;
            ended.mDev.received.add("stop");
            for (DlnaPublic.IDlnaProjListener listener : listeners) {
                listener.onProjExited(ended);
            }
        }

        @Override
        public void seek(int ms) {
            tell("seek " + ms);
        }

        @Override
        public void pause() {
            if (tell("pause")) {
                playerStat = DlnaPublic.DlnaPlayerStat.PAUSED;
            }
        }

        @Override
        public void play() {
            if (tell("play")) {
                playerStat = DlnaPublic.DlnaPlayerStat.PLAYING;
            }
        }

        @Override
        public void setVolume(int volume) {
            tell("volume " + volume);
        }

        /** Tells the projecting device; false when nothing is projected. */
        private boolean tell(String command) {
            DlnaPublic.DlnaProjReq current = req;
            if (current == null) {
                return false;
            }
            current.mDev.received.add(command);
            return true;
        }

        @Override
        public void registerListener(DlnaPublic.IDlnaProjListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListenerIf(DlnaPublic.IDlnaProjListener listener) {
            listeners.remove(listener);
        }
    }
}
