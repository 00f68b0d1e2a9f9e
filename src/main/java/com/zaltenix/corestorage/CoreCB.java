/*
 * Adds no methods; another name for CoreDeviceListener.
 */
package com.zaltenix.corestorage;

public interface CoreCB extends  CoreDeviceListener{

}
