package com.youku.upsplayer.result;

import com.youku.upsplayer.module.KeywordTable;

/**
 * How one UPS request went: success is an HTTP 200 answer that parsed; resultCode is the HTTP
 * status, or -1 when no answer came; keywordTable echoes the request and the session.
 */
public class UpsResult {
    public boolean success;
    public int resultCode;
    public String message;
    /** DRM key of the answer (its "drm_key"), when it has one. */
    public String drmKey;
    public KeywordTable keywordTable;
}
