/*
 * Plain serializable holder of a web login reply's fields, all public with default values.
 */
package com.syrelia.sdk.model;

import java.io.Serializable;

public class WebLoginResult implements Serializable{

    public int code;
    public Object data;
    public String errorMsg;
    public int newUser;
    public String account;
    public String password;
}
