/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus;

import java.lang.reflect.Proxy;

/** A remote object: its interface's methods run on the bus object that busName serves at path. */
public class ProxyBusObject {
    private final BusAttachment bus;
    private final String busName;
    private final String path;
    private final int sessionId;

    ProxyBusObject(BusAttachment bus, String busName, String path, int sessionId) {
        this.bus = bus;
        this.busName = busName;
        this.path = path;
        this.sessionId = sessionId;
    }

    public String getBusName() {
        return busName;
    }

    public <T> T getInterface(Class<T> intf) {
        // Calls run synchronously in-process by reflection, with none of AllJoyn's marshalling or
        // reply timeout.
        Object proxy = Proxy.newProxyInstance(intf.getClassLoader(), new Class<?>[] { intf },
                (self, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(this, args)
                        : bus.call(busName, path, sessionId, method, args));
        return intf.cast(proxy);
    }
}
