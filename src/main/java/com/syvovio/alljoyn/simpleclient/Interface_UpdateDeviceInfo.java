/*
 * Callback contract for a UI that shows the device list and short messages, and a busy indicator
 * driven by startWaiting and stopWaiting.
 */
package com.syvovio.alljoyn.simpleclient;

import java.util.List;

public interface Interface_UpdateDeviceInfo
{

    public void updateDeviceList(List<DeviceInfo> listDevicesInfo);

    public void showMessage(String strMsg);

    public void startWaiting();

    public void stopWaiting();

}
