/*
 * Serializable account record; the JSON key "new" binds to isNew because new is a Java keyword.
 */
package com.syrelia.sdk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AccountDetail implements Serializable {
    public long uid;
    public String signature;
    public String token;
    @JSONField(name = "new")
    public int isNew;
    public String mcoin;
    public String username;
}
