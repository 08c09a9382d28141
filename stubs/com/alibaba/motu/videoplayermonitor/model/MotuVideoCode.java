// Motu video-player monitor stand-in: the video codec a record is about.
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuVideoCode {
    H264, HEVC
}
