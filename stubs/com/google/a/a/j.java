/* Stand-in for the billing helper's inventory (see b.java): the purchases owned, by sku. */
package com.google.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class j {

    final Map<String, k> purchases = new LinkedHashMap<>();

    public boolean b(String sku) {
        return purchases.containsKey(sku);
    }

    public k a(String sku) {
        return purchases.get(sku);
    }

    /** A test's call: the Play account already owns this sku. */
    public void add(k purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
