/*
 * Adds no methods; CoreService gives it to both bus handlers.
 */
package com.zaltenix.corestorage;

import com.syvovio.alljoyn.simpleclient.Interface_UpdateDeviceInfo;

public interface CoreDeviceListener extends Interface_UpdateDeviceInfo{

}
