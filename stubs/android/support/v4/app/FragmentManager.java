/*
 * Stand-in for the Android support library's android.support.v4.app.FragmentManager, delegating
 * to the platform android.app.FragmentManager.
 */
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager platformManager;

    FragmentManager(android.app.FragmentManager platformManager) {
        this.platformManager = platformManager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platformManager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        // A platform fragment under the tag throws ClassCastException.
        return (Fragment) platformManager.findFragmentByTag(tag);
    }
}
