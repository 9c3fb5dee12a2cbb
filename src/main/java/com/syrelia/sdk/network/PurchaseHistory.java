/*
 * Serializable holder for a public, mutable list of k entries, which starts empty rather than
 * null.
 */
package com.syrelia.sdk.network;

import com.google.a.a.k;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchaseHistory implements Serializable {

    public List<k> purchases = new ArrayList<>();
}
