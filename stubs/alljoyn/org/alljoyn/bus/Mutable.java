/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus;

/**
 * Only short and int holders exist here; AllJoyn's Mutable also has holders for other bus types,
 * such as StringValue.
 */
public class Mutable {
    public static class ShortValue {
        public short value;

        public ShortValue(short value) {
            this.value = value;
        }
    }

    public static class IntegerValue {
        public int value;
    }
}
