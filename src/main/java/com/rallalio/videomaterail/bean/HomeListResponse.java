/*
 * One page of videos from api/videos: the page numbers and the list. The nested DataBean is both
 * Gson's item type and the Room row type used by VideoDao, so each of its fields is a JSON key and
 * a table column at once.
 */
package com.rallalio.videomaterail.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.List;

public class HomeListResponse {
    private int current_page;
    private int last_page;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A video; the collected ones are stored as rows of collect_video. */
    @Entity(tableName = "collect_video")
    public static class DataBean implements Serializable {
        /**
         * Rows are keyed by the server's id, so collecting the same video twice keeps a single
         * row.
         */
        @PrimaryKey
        private int id;
        private String title;
        private String url;
        private String image;

        public int getId() {
            return id;
        }

        /**
         * Room fills rows through these setters, since the fields are private.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
