/*
 * Serializable holder pairing an id with its signature string.
 */
package com.syrelia.sdk.model;

import java.io.Serializable;

public class IdentityInfo implements Serializable {
    public String id;
    public String signature;
}
