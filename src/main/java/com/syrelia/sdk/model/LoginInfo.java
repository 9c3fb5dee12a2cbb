/*
 * Serializable holder of login fields plus a signature string.
 */
package com.syrelia.sdk.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    public String login_portal;
    public String signature;
    public String facebook_soical_login;
}
