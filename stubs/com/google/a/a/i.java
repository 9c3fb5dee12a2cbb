/* Stand-in for the billing helper's result (see b.java): b() is success, c() failure. */
package com.google.a.a;

public class i {

    private final int response;
    private final String message;

    public i(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean b() {
        return response == 0;
    }

    public boolean c() {
        return !b();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
