/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus;

/** What the callee of a bus method learns about the call it is serving. */
public class MessageContext {
    /**
     * Only sender and sessionId here; AllJoyn's MessageContext also gives object path, interface,
     * member name and signature.
     */
    public String sender;
    public int sessionId;

    MessageContext(String sender, int sessionId) {
        this.sender = sender;
        this.sessionId = sessionId;
    }
}
