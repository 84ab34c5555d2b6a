package d.e.b.b.a;

/**
 * Stand-in for the ads SDK's ad listener (minified name kept); e() is called when an ad has
 * loaded.
 */
public class b_2 {
    public void a() {
    }

    public void b(int errorCode) {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
