package com.youku.upsplayer.short_;

/**
 * The fields of one UPS request, named for what they carry. Plain public-field holder with no
 * constructor or checks; every string stays null until a
 * caller assigns it.
 */
public class ReservedWords {
    /**
     * Starts at 1 for every new instance; nothing here changes it.
     */
    public int version = 1;

    /**
     * Off by default; the class itself never reads or sets this flag.
     */
    public boolean compress = false;

    public String deviceModel;

    public String clientTs;

    public String vid;

    public String ccode;

    public String floatKeyword;

    public String doubleKeyword;

    public String booleanKeyword;

    public String utid;

    public String returnKeyword;

    public String forKeyword;

    public String whileKeyword;

    public String ifKeyword;

    public String mediaType;

    public String password;

    public String caseKeyword;

    public String osVer;

    public String defaultKeyword;

    public String classKeyword;

    public String extendsKeyword;

    public String network;

    public String constKeyword;

    public String doKeyword;

    public String finalKeyword;

    public String systemInfo;

    public String clientId;

    public String importKeyword;

    public String nativeKeyword;

    public String appVer;

    public String publicKeyword;

    public String staticKeyword;

    public String superKeyword;

    public String thisKeyword;

    public String throwKeyword;

    public String throwsKeyword;

    public String mac;

    public String sourceTag;

    /** Numeric video id, when the id is numeric. */
    public String videoId;

    /** Play address the request already has. */
    public String playUrl;

    public String ownerId;

    public String backupUrl;

    /** DRM types the client plays. */
    public String drm;

    public String guid;

    /** Stage of the show. */
    public String showStage;

    /** Stream type code of the subtitles asked for. */
    public String captionCode;

    /** "1" when H.265 streams are wanted. */
    public String h265;

    /** Network class: 1000 wifi, 4000 mobile, 9999 other. */
    public String netSpeed;

    /** "1" for a request that is not the normal load. */
    public String preload;

    /** Device brand. */
    public String brand;

    public String loadMode;

    public String cacheMode;

    /** User id. */
    public String uid;

    /** Login tokens. */
    public String yktk;

    public String stoken;

    public String ptoken;

    /** URL-encoded encrypted random key and its key index. */
    public String encryptRClient;

    public String keyIndex;

    /** Retry limit. */
    public String retry;

    /** Dolby stream type asked for. */
    public String dolbyType;
}
