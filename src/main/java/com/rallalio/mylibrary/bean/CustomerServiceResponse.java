/*
 * Data of api/customer_service: one string, info, filled by Gson.
 */
package com.rallalio.mylibrary.bean;

public class CustomerServiceResponse {
    private String info;

    public String getInfo() {
        return info;
    }
}
