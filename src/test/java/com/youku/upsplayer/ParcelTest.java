/*
 * Builds a Stream with extension data and two segments, writes it to a Parcel and reads it back
 * through Stream.CREATOR, checking that the fields that were set come back equal and the ones left
 * unset come back null.
 */
package com.youku.upsplayer;

import android.os.Parcel;

import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.StreamExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The UPS models through their Parcelable creators. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void aStreamWithItsSegmentsSurvivesAParcel() {
        Stream stream = new Stream();
        stream.stream_type = "mp4hd";
        stream.width = 1280;
        stream.size = 6650000L;
        stream.milliseconds_video = 95000;
        stream.m3u8_url = "http://127.0.0.1/a.m3u8";
        stream.stream_ext = new StreamExt();
        stream.stream_ext.one_seg_flag = 1;
        Segs first = new Segs();
        first.fileid = "f0";
        first.size = 6300000L;
        first.total_milliseconds_video = 90000;
        first.cdn_url = "http://127.0.0.1/s0";
        first.cdn_backup = new String[] {"http://127.0.0.1/b0"};
        Segs second = new Segs();
        second.fileid = "f1";
        // The second segment sets only its audio duration, so its cdn_url, like the stream's
        // audio_lang, stays null and has to come back null.
        second.total_milliseconds_audio = 5000;
        stream.segs = new Segs[] {first, second};

        Parcel parcel = Parcel.obtain();
        stream.writeToParcel(parcel, 0);
        // Rewinds to the start: writing leaves the position at the end, where reading would find
        // no data.
        parcel.setDataPosition(0);
        Stream back = (Stream) Stream.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has done all its reading.
        parcel.recycle();

        assertEquals("mp4hd", back.stream_type);
        assertEquals(1280, back.width);
        assertEquals(6650000L, back.size);
        assertEquals(95000, back.milliseconds_video);
        assertEquals("http://127.0.0.1/a.m3u8", back.m3u8_url);
        assertEquals(1, back.stream_ext.one_seg_flag);
        assertEquals(2, back.segs.length);
        assertEquals("f0", back.segs[0].fileid);
        assertEquals(6300000L, back.segs[0].size);
        assertEquals(90000, back.segs[0].total_milliseconds_video);
        assertArrayEquals(new String[] {"http://127.0.0.1/b0"}, back.segs[0].cdn_backup);
        assertEquals(5000, back.segs[1].total_milliseconds_audio);
        assertNull(back.segs[1].cdn_url);
        assertNull(back.audio_lang);
    }
}
