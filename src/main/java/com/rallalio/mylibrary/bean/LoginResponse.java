/*
 * Holds the access token that Gson fills from access_token; PhoneLoginResponse adds the client on
 * top of it.
 */
package com.rallalio.mylibrary.bean;

/** A login's result, posted on EventBus when a login succeeds; each login route's response extends it. */
public class LoginResponse {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
