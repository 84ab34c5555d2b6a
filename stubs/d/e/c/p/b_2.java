package d.e.c.p;

/** Stand-in for the push library's message (minified name kept): its notification part. */
public class b_2 {
    private final a notification;

    public b_2(String title, String body) {
        notification = new a(title, body);
    }

    /** The notification part. */
    public a c() {
        return notification;
    }

    /** A notification's title (a) and body (b). */
    public static class a {
        public final String a;
        public final String b;

        a(String title, String body) {
            this.a = title;
            this.b = body;
        }
    }
}
