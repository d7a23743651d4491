/*
 * Stand-in for the Android support library's android.support.v4.app.FragmentTransaction,
 * delegating to the platform android.app.FragmentTransaction.
 */
package android.support.v4.app;

/**
 * Unlike the support library class, it lacks commit, replace and remove.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction platformTransaction;

    FragmentTransaction(android.app.FragmentTransaction platformTransaction) {
        this.platformTransaction = platformTransaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        platformTransaction.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        platformTransaction.attach(fragment);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        platformTransaction.detach(fragment);
        return this;
    }

    public int commitAllowingStateLoss() {
        return platformTransaction.commitAllowingStateLoss();
    }
}
