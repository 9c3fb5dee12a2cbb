/*
 * Serializable pair of the field s and a signature string.
 */
package com.syrelia.sdk.model;

import java.io.Serializable;

public class PurchaseRecord implements Serializable{

    public String s;
    public String signature;
}
