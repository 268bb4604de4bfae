/*
 * Nests columns as a tree: data holds cols, and each ColsDTO may hold its own cols list, to any
 * depth. All fields are public, and each node keeps its own selected flag apart from its parent
 * and children.
 */
package com.kc.callshow.look.bean;

import java.util.List;

public class VideoSubBean {
    public DataDTO data;

    public static class DataDTO {
        public List<ColsDTO> cols;

        /**
         * A column; the field selected and isSelected()/setSelected() are the same flag.
         */
        public static class ColsDTO {
            public String id;
            public String name;
            public String simg;
            public List<ColsDTO> cols;
            public boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
