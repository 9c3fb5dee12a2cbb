/*
 * Serializable record holding a user's account and login details as five public, mutable string
 * fields.
 */
package com.syrelia.sdk.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String uid;
    public String platform;
    public String signature;
    public String username;
    public String password;
}
