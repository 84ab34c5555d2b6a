package d.b.a.a.a;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the billing library's processor (minified name kept). There is no store here, so
 * nothing is bought: only a test's own call to testSetBought marks a product as bought.
 */
public class c_2 {
    private static final Set<String> bought = new HashSet<>();

    /**
     * Arguments are ignored and the handler is never called, unlike the billing library, which
     * connects to the store.
     */
    public c_2(Context context, String licenseKey, c_3 handler) {
    }

    /** Whether the product is bought. */
    public boolean k(String productId) {
        return bought.contains(productId);
    }

    /** Handles an activity result; none is the store's here. */
    public boolean j(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** For tests only. */
    public static void testSetBought(String productId, boolean isBought) {
        if (isBought) {
            bought.add(productId);
        } else {
            bought.remove(productId);
        }
    }

    /** The billing callbacks. */
    public interface c_3 {
        void d();

        void i(int errorCode, Throwable error);

        void j();

        void n(String productId, g_2 details);
    }
}
