package d.b.a.a.a;

/** Stand-in for the billing library's purchase details (minified name kept). */
public class g_2 {
}
