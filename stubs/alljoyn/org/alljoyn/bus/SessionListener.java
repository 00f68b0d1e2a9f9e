/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus;

/**
 * Empty and never notified here; AllJoyn's has sessionLost.
 */
public class SessionListener {
}
