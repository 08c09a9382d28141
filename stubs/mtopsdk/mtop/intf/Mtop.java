// Stand-in for the Mtop SDK's entry (mtopsdk.mtop.intf.Mtop). Requests go to the gateway named by
// the JVM property "mtop.gateway" (a base URL such as http://127.0.0.1:8080); without it every
// request ends as a network error.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Mtop {
    private static final Map<String, Mtop> instances = new HashMap<>();
    final String instanceId;

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
    }

    public static Mtop instance(Context context) {
        return instance(context, "default");
    }

    public static synchronized Mtop instance(Context context, String instanceId) {
        Mtop mtop = instances.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(instanceId);
            instances.put(instanceId, mtop);
        }
        return mtop;
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(request, ttid);
    }
}
