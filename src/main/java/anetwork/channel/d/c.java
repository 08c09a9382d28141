/*
 * Keeps one static list of b objects for the whole process: a(b) appends an object unless an equal
 * one is already present and then logs the list, a() gives the count, and a(int) gives the element
 * at an index.
 */
package anetwork.channel.d;

import java.util.concurrent.CopyOnWriteArrayList;

public class c {
  /**
   * Copy-on-write lets the count and index reads run while another thread appends; each append
   * copies the backing array.
   */
  private static final CopyOnWriteArrayList<b> interceptors = new CopyOnWriteArrayList<>();

  private c() {}

  public static int a() {
    return interceptors.size();
  }

  public static b a(int index) {
    return interceptors.get(index);
  }

  public static void a(b interceptor) {
    if (!interceptors.contains(interceptor)) {
      interceptors.add(interceptor);
      anet.channel.i.a.b("anet.InterceptorManager", "[addInterceptor]", null, "interceptors", interceptors.toString());
    }
  }
}
