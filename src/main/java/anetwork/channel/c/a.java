/*
 * Passes the given context and the constant 1 to the parent constructor and adds nothing else.
 */
package anetwork.channel.c;

import android.content.Context;

import anetwork.channel.aidl.adapter.c;

public class a extends c {

    public a(Context context) {
        super(context, 1);
    }

}
