/*
 * Ids come from one static counter that starts at 0 and rises by one for each constructed
 * instance.
 */
package com.youku.playerservice.ad;

import android.os.Parcel;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 实现每个对象都有一个唯一的id，可以通过id识别对象的唯一性
 */
public abstract class UniqueObject {
    private static AtomicLong sUniqueIdGenerator = new AtomicLong(0);

    protected long mId = sUniqueIdGenerator.getAndIncrement();

    public UniqueObject() {
    }

    /**
     * Reads nothing, so an instance rebuilt from a Parcel takes a fresh id.
     */
    public UniqueObject(Parcel in) {
    }
}
