/*
 * AllJoyn bus interface, published under the annotated name, through which a peer calls SendImage
 * with an image path and its raw bytes.
 */
package com.syvovio.alljoyn.simpleclient;

import org.alljoyn.bus.BusException;
import org.alljoyn.bus.annotation.BusInterface;
import org.alljoyn.bus.annotation.BusMethod;

//添加信号服务接口
@BusInterface(name = "org.alljoyn.bus.samples.simple.SignalsInterface")
public interface Interface_Signals
{
   @BusMethod
   void SendImage(String path, byte[] raw) throws BusException;
}
