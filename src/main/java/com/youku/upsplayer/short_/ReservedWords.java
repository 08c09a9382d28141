package com.youku.upsplayer.short_;

/**
 * Plain public-field holder with no constructor or checks; every keyword string stays null until a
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
    public boolean enabled = false;

    public String byteKeyword;

    public String shortKeyword;

    public String intKeyword;

    public String longKeyword;

    public String floatKeyword;

    public String doubleKeyword;

    public String booleanKeyword;

    public String charKeyword;

    public String returnKeyword;

    public String forKeyword;

    public String whileKeyword;

    public String ifKeyword;

    public String elseKeyword;

    public String switchKeyword;

    public String caseKeyword;

    public String breakKeyword;

    public String defaultKeyword;

    public String classKeyword;

    public String extendsKeyword;

    public String catchKeyword;

    public String constKeyword;

    public String doKeyword;

    public String finalKeyword;

    public String finallyKeyword;

    public String gotoKeyword;

    public String importKeyword;

    public String nativeKeyword;

    public String newKeyword;

    public String publicKeyword;

    public String staticKeyword;

    public String superKeyword;

    public String thisKeyword;

    public String throwKeyword;

    public String throwsKeyword;

    public String tryKeyword;

    public String voidKeyword;
}
