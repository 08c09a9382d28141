/*
 * Groups request and account values as public fields with no logic; strings stay null, the ints 0
 * and ckeyError false until a caller assigns them.
 */
package com.youku.upsplayer.module;

public class KeywordTable {
    public String utdid;
    public String psid;
    public String clientNetIp;
    public String ckey;
    public String title;
    public String ccode;
    public String uid;
    public String vip;
    public boolean ckeyError;
    public String errorMsg;
    public String clientId;
    public int byteIndex;
    public int booleanIndex;
    public String sourceTag;
    public String sourceName;
}
