/*
 * Every ApiService call returns this envelope, and Gson fills its fields by name. BaseObserver
 * compares code with SUCCESS to choose between onSuccess and onFail.
 */
package com.rallalio.mylibrary.bean;

/** The server's envelope: a code (200 on success), a message and the data. */
public class BaseResponse<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
