/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus;

public class BusException extends Exception {
    private static final long serialVersionUID = 1L;

    public BusException(String msg) {
        super(msg);
    }
}
