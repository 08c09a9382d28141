/*
 * HashMap of string pairs that starts out holding the one key and value passed in.
 */
package com.solmetec.apps.qqxbook.network;

import java.util.HashMap;

class RequestParamsMap extends HashMap<String, String>
{

    RequestParamsMap(String key, String value)
    {
        super();
        put(key, value);
    }

}
