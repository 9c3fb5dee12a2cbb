/*
 * Token and signature record; the JSON key "new" binds to isNew, since new is a reserved word.
 */
package com.syrelia.sdk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TokenInfo implements Serializable {
    public String token;
    public String signature;
    @JSONField(name = "new")
    public int isNew;
}
