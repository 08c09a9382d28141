package com.youku.cloud.module;

import java.util.List;

/**
 * One ad of the ad server's answer (fastjson bean): RS the image, RST its type ("img"), CU the
 * click-through page, CUM the click monitor URLs, VSC the view monitor URL.
 */
public class AdInfo {
    public String RS;
    public String RST;
    public String CU;
    public List<String> CUM;
    public String VSC;
}
