/*
 * Serializable holder of a product id, deal price text and extra info.
 */
package com.syrelia.sdk.model;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {
    public String productId;
    public String dealPrice;
    public String extInfo;
}
