/*
 * Data of api/login: the inherited access token plus a client whose id and is_vip are ints of the
 * kinds SPUtils.setUid and setVip store.
 */
package com.rallalio.videomaterail.bean;

import com.rallalio.mylibrary.bean.LoginResponse;

public class PhoneLoginResponse extends LoginResponse {
    private ClientBean client;

    public ClientBean getClient() {
        return client;
    }

    public static class ClientBean {
        private int id;
        private int is_vip;

        public int getId() {
            return id;
        }

        public int getIs_vip() {
            return is_vip;
        }
    }
}
