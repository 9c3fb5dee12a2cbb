/*
 * Server reply read by PurchaseCallback, where code 0 counts as success.
 */
package com.syrelia.sdk.model;

import java.io.Serializable;

public class ServerResult implements Serializable {
    public int code;
    public String data;
    public String errorMsg;
}
