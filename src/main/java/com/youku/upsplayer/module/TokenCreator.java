/*
 * Reads Token objects back from a Parcel: parseParcel runs the Token Parcel constructor, and
 * allocArray returns a Token array whose slots stay null until filled.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

final class TokenCreator implements Parcelable.Creator {

    public Token parseParcel(Parcel source) {
        return new Token(source);
    }


    public Token[] allocArray(int size) {
        return new Token[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return allocArray(size);
    }
}
