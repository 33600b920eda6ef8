/*
 * Data of api/category: the info array, each entry an id and a name, filled by Gson.
 */
package com.rallalio.videomaterail.bean;

import java.util.List;

public class HomeTabResponse {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
