/*
 * Holds the single LogSession, created when this class is first loaded.
 */
package com.taobao.tao.log.session;

class SessionHolder {
    static final LogSession instance = new LogSession();
}
