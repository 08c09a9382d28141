package apps.qinqinxiong.com.qqbearsong.config;

/**
 * The content server's request types; UrlFactory turns each into its path.
 */
public enum URL_TYPE {
    E_CONFIG,
    E_A_COLLECT,
    E_A_LIIST,
    E_V_COLLECT,
    E_V_LIST,
}
