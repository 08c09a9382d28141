package com.youku.upsplayer.module;

/**
 * Plain public-field holder; strings default to null, ints to 0, flag false.
 */
public class KeywordTable {
    public String thisName;
    public String superName;
    public String intName;
    public String shortName;
    public String longName;
    public String byteName;
    public String charName;
    public String booleanName;
    public boolean booleanFlag;
    public String floatName;
    public String doubleName;
    public int byteIndex;
    public int booleanIndex;
}
