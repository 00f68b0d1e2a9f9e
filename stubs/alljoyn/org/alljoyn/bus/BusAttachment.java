/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One attachment to the bus that every BusAttachment of this JVM shares. Names, adverts and
 * sessions live in static tables; found and lost names are reported on the bus's own thread.
 */
public class BusAttachment {

    public enum RemoteMessage {
        Receive, Ignore
    }

    private static final Map<String, BusAttachment> owners = new ConcurrentHashMap<String, BusAttachment>();
    private static final Map<String, Short> adverts = new ConcurrentHashMap<String, Short>();
    private static final Map<Integer, BusAttachment[]> sessions = new ConcurrentHashMap<Integer, BusAttachment[]>();
    private static final List<BusAttachment> all = new CopyOnWriteArrayList<BusAttachment>();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final ThreadLocal<MessageContext> context = new ThreadLocal<MessageContext>();
    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AllJoynBus");
        t.setDaemon(true);
        return t;
    });

    private final String appName;
    private volatile String uniqueName;
    private final Map<String, BusObject> objects = new ConcurrentHashMap<String, BusObject>();
    private final Map<Short, SessionPortListener> ports = new ConcurrentHashMap<Short, SessionPortListener>();
    private final List<BusListener> listeners = new CopyOnWriteArrayList<BusListener>();
    private final List<String> prefixes = new CopyOnWriteArrayList<String>();

    /**
     * policy is ignored here; in AllJoyn, Receive or Ignore decides whether messages from other
     * devices are accepted.
     */
    public BusAttachment(String applicationName, RemoteMessage policy) {
        appName = applicationName;
    }

    /**
     * Empty here, unlike AllJoyn, where it lets the callback in progress make blocking bus calls.
     */
    public void enableConcurrentCallbacks() {
    }

    public void registerBusListener(BusListener listener) {
        listeners.add(listener);
    }

    /**
     * A second object at the same path replaces the first and still gives OK here; AllJoyn refuses
     * a path already registered.
     */
    public Status registerBusObject(BusObject obj, String path) {
        objects.put(path, obj);
        return Status.OK;
    }

    public void unregisterBusObject(BusObject obj) {
        objects.values().remove(obj);
    }

    /**
     * The unique name is built here from the application name and a JVM-wide counter, not assigned
     * by a router as in AllJoyn.
     */
    public synchronized Status connect() {
        if (uniqueName == null) {
            uniqueName = ":" + appName + "." + nextId.getAndIncrement();
            owners.put(uniqueName, this);
            all.add(this);
        }
        return Status.OK;
    }

    public synchronized void disconnect() {
        if (uniqueName == null) {
            return;
        }
        for (Map.Entry<String, BusAttachment> owned : new HashMap<String, BusAttachment>(owners).entrySet()) {
            if (owned.getValue() == this) {
                releaseName(owned.getKey());
            }
        }
        sessions.values().removeIf(members -> members[0] == this || members[1] == this);
        prefixes.clear();
        all.remove(this);
        uniqueName = null;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    /**
     * flags are ignored here, so a name held elsewhere is neither queued nor replaced; AllJoyn
     * acts on them.
     */
    public Status requestName(String name, int flags) {
        if (uniqueName == null) {
            return Status.BUS_NOT_CONNECTED;
        }
        BusAttachment owner = owners.putIfAbsent(name, this);
        return owner == null || owner == this ? Status.OK : Status.DBUS_REQUEST_NAME_REPLY_EXISTS;
    }

    public Status releaseName(String name) {
        if (!owners.remove(name, this)) {
            return Status.FAIL;
        }
        Short transport = adverts.remove(name);
        if (transport != null) {
            announce(name, transport, false);
        }
        return Status.OK;
    }

    public Status advertiseName(String name, short transports) {
        if (owners.get(name) != this) {
            return Status.FAIL;
        }
        adverts.put(name, transports);
        announce(name, transports, true);
        return Status.OK;
    }

    public Status findAdvertisedName(String namePrefix) {
        if (uniqueName == null) {
            return Status.BUS_NOT_CONNECTED;
        }
        prefixes.add(namePrefix);
        for (Map.Entry<String, Short> advert : adverts.entrySet()) {
            if (advert.getKey().startsWith(namePrefix)) {
                tell(advert.getKey(), advert.getValue(), namePrefix, true);
            }
        }
        return Status.OK;
    }

    public Status cancelFindAdvertisedName(String namePrefix) {
        return prefixes.remove(namePrefix) ? Status.OK : Status.FAIL;
    }

    private static void announce(String name, short transport, boolean found) {
        for (BusAttachment finder : all) {
            for (String prefix : finder.prefixes) {
                if (name.startsWith(prefix)) {
                    finder.tell(name, transport, prefix, found);
                }
            }
        }
    }

    private void tell(final String name, final short transport, final String prefix, final boolean found) {
        callbacks.execute(() -> {
            for (BusListener listener : listeners) {
                if (found) {
                    listener.foundAdvertisedName(name, transport, prefix);
                } else {
                    listener.lostAdvertisedName(name, transport, prefix);
                }
            }
        });
    }

    public Status bindSessionPort(Mutable.ShortValue sessionPort, SessionOpts opts, SessionPortListener listener) {
        ports.put(sessionPort.value, listener);
        return Status.OK;
    }

    /**
     * The SessionListener is never called here, while AllJoyn reports a lost session to it.
     */
    public Status joinSession(String sessionHost, short sessionPort, Mutable.IntegerValue sessionId,
            SessionOpts opts, SessionListener listener) {
        if (uniqueName == null) {
            return Status.BUS_NOT_CONNECTED;
        }
        BusAttachment host = owners.get(sessionHost);
        SessionPortListener portListener = host == null ? null : host.ports.get(sessionPort);
        if (portListener == null) {
            return Status.ALLJOYN_JOINSESSION_REPLY_NO_SESSION;
        }
        if (!portListener.acceptSessionJoiner(sessionPort, uniqueName, opts)) {
            return Status.ALLJOYN_JOINSESSION_REPLY_REJECTED;
        }
        sessionId.value = nextId.getAndIncrement();
        sessions.put(sessionId.value, new BusAttachment[] { host, this });
        return Status.OK;
    }

    public Status leaveSession(int sessionId) {
        BusAttachment[] members = sessions.get(sessionId);
        if (members == null || (members[0] != this && members[1] != this)) {
            return Status.FAIL;
        }
        sessions.remove(sessionId);
        return Status.OK;
    }

    public ProxyBusObject getProxyBusObject(String busName, String objPath, int sessionId, Class<?>[] busInterfaces) {
        // busInterfaces is ignored here; AllJoyn builds the proxy from those interfaces.
        return new ProxyBusObject(this, busName, objPath, sessionId);
    }

    /** The context of the bus method that this thread is serving now, or null outside a call. */
    public MessageContext getMessageContext() {
        return context.get();
    }

    /** Runs a method call from this attachment on the object at busName and path. */
    Object call(String busName, String path, int sessionId, java.lang.reflect.Method method, Object[] args)
            throws BusException {
        String sender = uniqueName;
        if (sender == null) {
            throw new BusException(Status.BUS_NOT_CONNECTED.toString());
        }
        BusAttachment callee = owners.get(busName);
        BusObject target = callee == null ? null : callee.objects.get(path);
        if (target == null) {
            throw new BusException("no object " + path + " at " + busName);
        }
        BusAttachment[] members = sessions.get(sessionId);
        if (sessionId != 0 && (members == null || !((members[0] == callee && members[1] == this)
                || (members[1] == callee && members[0] == this)))) {
            throw new BusException("no session " + sessionId + " with " + busName);
        }
        MessageContext outer = context.get();
        context.set(new MessageContext(sender, sessionId));
        try {
            return method.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof BusException) {
                throw (BusException) cause;
            }
            throw new BusException(String.valueOf(cause));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new BusException(e.toString());
        } finally {
            context.set(outer);
        }
    }
}
