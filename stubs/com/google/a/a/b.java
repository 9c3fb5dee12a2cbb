/*
 * Stand-in for the Google Play in-app billing helper, under the obfuscated names the SDK calls (b and its
 * listeners b_2, d, e, f; the result i, the inventory j, the purchase k). It charges nothing: setup succeeds, the
 * inventory holds what a test put there, and a purchase answers unpaid unless a test's own call set it to pay.
 * Answers come back on the main thread, as the real helper's do.
 */
package com.google.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class b {

    public interface b_2 {
        void a(k purchase, i result);
    }

    public interface d {
        void a(i result, k purchase);
    }

    public interface e {
        void a(i result);
    }

    public interface f {
        void a(i result, j inventory);
    }

    /** What the signed-in Play account owns and has not consumed yet. */
    public static final j owned = new j();
    private static boolean paying = false;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    public b(Context context, String base64PublicKey) {
    }

    /** Only a test calls this: from then on purchases are paid. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public void a(boolean debugLogging) {
    }

    public void a(final e listener) {
        mainThread.post(() -> listener.a(new i(0, "Setup successful.")));
    }

    public void a(final f listener) {
        check();
        mainThread.post(() -> listener.a(new i(0, "Inventory refresh successful."), owned));
    }

    public void a(Activity activity, final String sku, int requestCode, final d listener, final String payload) {
        check();
        mainThread.post(() -> {
            if (!paying) {
                listener.a(new i(-1005, "User canceled."), null);
                return;
            }
            k purchase = new k(sku, payload);
            owned.purchases.put(sku, purchase);
            listener.a(new i(0, "Success"), purchase);
        });
    }

    public void a(final k purchase, final b_2 listener) {
        check();
        mainThread.post(() -> {
            boolean consumed = owned.purchases.remove(purchase.getSku()) != null;
            listener.a(purchase, consumed ? new i(0, "Successful consume of sku " + purchase.getSku())
                    : new i(8, "Item not owned"));
        });
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void a() {
        disposed = true;
    }

    private void check() {
        if (disposed) {
            throw new IllegalStateException("billing helper was disposed");
        }
    }
}
