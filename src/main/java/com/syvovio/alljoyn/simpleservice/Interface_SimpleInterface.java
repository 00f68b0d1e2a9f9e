/*
 * AllJoyn bus interface offering share-list fetches returned as byte arrays, a folder refresh, a
 * void image notification naming a path, client and index, a shared-path check, a resource push
 * and the HTTP URL.
 */
package com.syvovio.alljoyn.simpleservice;

import org.alljoyn.bus.BusException;
import org.alljoyn.bus.annotation.BusInterface;
import org.alljoyn.bus.annotation.BusMethod;

@BusInterface(name = "org.alljoyn.bus.samples.simple.SimpleInterface")
public interface Interface_SimpleInterface {
 
    @BusMethod
    byte[] GetShareFileListInit() throws BusException;

    @BusMethod
    byte[] GetShareFileFolder(String path) throws BusException;

    @BusMethod
    byte[] GetShareFileFolderRefresh(String path) throws BusException;

    /**
     * The signature ssi maps the arguments to two strings and a 32-bit int: path, clientName and
     * index.
     */
    @BusMethod(signature = "ssi")
    void NotifyGetShareFileImage(String path,String clientName,int index) throws BusException;

    /**
     * The explicit signature s declares the single string argument, the path to check.
     */
    @BusMethod(signature = "s")
    boolean GetCheckShareFile(String path)  throws BusException;

    @BusMethod
    boolean PushResourcesToDevice(String _clientName,byte[] data)  throws BusException;

    @BusMethod
    String GetHttpURL()  throws BusException;
}
