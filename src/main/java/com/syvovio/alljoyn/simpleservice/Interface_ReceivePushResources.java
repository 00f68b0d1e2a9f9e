/*
 * Callback that receives a client name together with a list of item paths pushed by that client.
 */
package com.syvovio.alljoyn.simpleservice;

import java.util.List;

public interface Interface_ReceivePushResources
{

    public void recivePushResources(String _clientName,List<String> lsitItemPath);

}
