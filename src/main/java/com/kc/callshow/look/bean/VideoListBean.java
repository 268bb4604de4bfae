/*
 * Holds a list of videos in public fields, and getData returns that same list rather than a copy.
 * Each DataDTO carries id, url, nm, pvurl, an optional SongDTO and a selection flag that
 * HistoryAdapter flips in place on the shared objects.
 */
package com.kc.callshow.look.bean;

import java.util.List;

public class VideoListBean {
    public List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One video; the field selected and isSelected()/setSelected() are the same flag.
     */
    public static class DataDTO {
        public String id;
        public String url;
        public String nm;
        public String pvurl;
        public SongDTO song;
        public boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public static class SongDTO {
            public String name;
            public String singer;
        }
    }
}
