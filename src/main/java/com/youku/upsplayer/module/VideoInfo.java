package com.youku.upsplayer.module;

/**
 * The "data" object of a UPS answer. Public fields carry the JSON key names so fastjson binds
 * them; the getters are what the readers call.
 */
public class VideoInfo {
    public Ups ups;
    public Controller controller;
    public Video video;
    public Show show;
    public Dvd dvd;
    public Stream[] stream;
    public Subtitle[] subtitle;
    public Pay pay;
    public Fee fee;
    public User user;
    public Trial trial;
    public AfterVideoInfo after_video;
    public PlayError error;
    /** The ad set as JSON text (read for ad statistics). */
    public String ad;

    public Ups getUps() {
        return ups;
    }

    public Controller getController() {
        return controller;
    }

    public Video getVideo() {
        return video;
    }

    public Show getShow() {
        return show;
    }

    public Dvd getDvd() {
        return dvd;
    }

    public Stream[] getStream() {
        return stream;
    }

    public Subtitle[] getSubtitles() {
        return subtitle;
    }

    public Pay getPay() {
        return pay;
    }

    public Fee getFee() {
        return fee;
    }

    public User getUser() {
        return user;
    }

    public Trial getTrial() {
        return trial;
    }

    public AfterVideoInfo getAfterVideoStream() {
        return after_video;
    }

    public void setAfterVideoStream(AfterVideoInfo afterVideo) {
        this.after_video = afterVideo;
    }

    public PlayError getError() {
        return error;
    }

    public String getAd() {
        return ad;
    }
}
