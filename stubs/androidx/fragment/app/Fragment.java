package androidx.fragment.app;

/** Stand-in for AndroidX's Fragment: the platform fragment, which Robolectric runs. */
public class Fragment extends android.app.Fragment {
}
