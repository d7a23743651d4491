/*
 * Stand-in for the Android support library's android.support.v4.app.Fragment, which no registry
 * here serves. It is the platform fragment under the support name; getActivity() stays the
 * platform's final method and returns Activity.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
