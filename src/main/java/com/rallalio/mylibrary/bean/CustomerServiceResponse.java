package com.rallalio.mylibrary.bean;

public class CustomerServiceResponse {
    /**
     * The customer service QQ number.
     */
    private String info;

    public String getInfo() {
        return info;
    }
}
