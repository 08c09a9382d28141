// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: the type of the
// callback object a host application hands to UTAnalytics.setAppApplicationInstance. The
// stand-in only keeps it.
package com.ut.mini;

public interface UTAppCallback {
}
