/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus;

public class SessionOpts {
    public static final byte TRAFFIC_MESSAGES = 0x01;
    public static final byte PROXIMITY_ANY = (byte) 0xFF;

    public byte traffic = TRAFFIC_MESSAGES;
    public boolean isMultipoint;
    public byte proximity = PROXIMITY_ANY;
    /**
     * Defaults to 0 here; AllJoyn's no-argument constructor sets TRANSPORT_ANY.
     */
    public short transports;

    @Override
    public String toString() {
        return "SessionOpts(traffic=" + traffic + ", isMultipoint=" + isMultipoint
                + ", proximity=" + proximity + ", transports=" + transports + ")";
    }
}
