/*
 * Envelope of status, message code and text, and server time and version, around a typed data
 * payload.
 */
package com.syrelia.sdk.network;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {

    public String status;
    public long serverTime;
    public int messageCode;
    public String message;
    public String serverVersion;
    public T data;
}
