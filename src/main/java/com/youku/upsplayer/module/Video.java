package com.youku.upsplayer.module;

import java.util.List;
import java.util.Map;

/**
 * The video's own data; seconds is its length in seconds, stream_types the stream types there
 * are for each audio language.
 */
public class Video {
    public long id;
    public String encodeid;
    public String title;
    public String logo;
    public double seconds;
    public String transfer_mode;
    public String[] type;
    public String ctype;
    public String vrType;
    public String category_letter_id;
    public Subcategory[] subcategories;
    public Map<String, List<String>> stream_types;

    public List<String> getStreamByLanguage(String language) {
        return stream_types == null ? null : stream_types.get(language);
    }
}
