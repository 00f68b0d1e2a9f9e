/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus;

/**
 * Unlike AllJoyn's Status, these constants carry no numeric error code and there is no
 * getErrorCode().
 */
public enum Status {
    OK,
    FAIL,
    BUS_NOT_CONNECTED,
    DBUS_REQUEST_NAME_REPLY_EXISTS,
    ALLJOYN_JOINSESSION_REPLY_NO_SESSION,
    ALLJOYN_JOINSESSION_REPLY_REJECTED
}
