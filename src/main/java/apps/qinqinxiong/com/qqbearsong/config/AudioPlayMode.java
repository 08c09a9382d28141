/*
 * Lists playback modes: one with no limit and six under a time rule.
 */
package apps.qinqinxiong.com.qqbearsong.config;

public enum AudioPlayMode
{
    E_NO_RULE, // 无限制

    E_10M,    // 时间规则
    E_20M,
    E_40M,

    E_2S,
    E_5S,
    E_10S
};
