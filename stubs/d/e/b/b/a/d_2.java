package d.e.b.b.a;

/** Stand-in for the ads SDK's ad request and its builder (minified names kept). */
public class d_2 {
    public static class a {
        /** Builds the request. */
        public d_2 b() {
            return new d_2();
        }
    }
}
