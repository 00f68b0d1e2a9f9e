/*
 * Serializable holder describing one remote device: its bus service name, transport, display name,
 * type, id, HTTP server URL, and two per-device cache helpers. All fields are plain get/set pairs
 * with no checks, so any may be null (or zero for the transport) until a caller fills it in.
 * ThreadGetImage reads the bitmap cache helper back from here, so that helper must be set before
 * such a thread runs.
 */
package com.syvovio.alljoyn.simpleclient;

import com.zaltenix.corestorage.CacheHelpBitmap;
import com.zaltenix.corestorage.CacheHelpDeviceData;

import java.io.Serializable;

public class DeviceInfo implements Serializable
{

    /**
     * Fixed value, so serialized instances stay readable while the field set is unchanged. The two
     * cache-helper fields are not transient, so serializing a DeviceInfo with them set requires
     * their types to be Serializable.
     */
    private static final long serialVersionUID = 6793604871465383877L;
    private String m_alljoynservicename;
    private short m_transport;
    private String m_devicename;
    private String m_type;
    private String m_deviceid;
    private String m_httpserverurl;
    private CacheHelpDeviceData m_devicedatacachehelp;
    private CacheHelpBitmap m_bitmapdiskcachehelp;

    public String getM_alljoynservicename()
    {
        return m_alljoynservicename;
    }

    public void setM_alljoynservicename(String m_alljoynservicename)
    {
        this.m_alljoynservicename = m_alljoynservicename;
    }

    public short getM_transport()
    {
        return m_transport;
    }

    public void setM_transport(short m_transport)
    {
        this.m_transport = m_transport;
    }

    public String getM_devicename()
    {
        return m_devicename;
    }

    public void setM_devicename(String m_devicename)
    {
        this.m_devicename = m_devicename;
    }

    public String getM_type()
    {
        return m_type;
    }

    public void setM_type(String m_type)
    {
        this.m_type = m_type;
    }

    public String getM_deviceid()
    {
        return m_deviceid;
    }

    public void setM_deviceid(String m_deviceid)
    {
        this.m_deviceid = m_deviceid;
    }

    public CacheHelpDeviceData getM_devicedatacachehelp()
    {
        return m_devicedatacachehelp;
    }

    public void setM_devicedatacachehelp(CacheHelpDeviceData m_cachehelp)
    {
        this.m_devicedatacachehelp = m_cachehelp;
    }

    public CacheHelpBitmap getM_bitmapdiskcachehelp()
    {
        return m_bitmapdiskcachehelp;
    }

    public void setM_bitmapdiskcachehelp(CacheHelpBitmap m_bitmapdiskcachehelp)
    {
        this.m_bitmapdiskcachehelp = m_bitmapdiskcachehelp;
    }

    public String getM_httpserverurl()
    {
        return m_httpserverurl;
    }

    public void setM_httpserverurl(String m_httpserverurl)
    {
        this.m_httpserverurl = m_httpserverurl;
    }

    @Override
    public String toString()
    {
        // Only name, type and id are printed, one per line. A null field prints as the text null.
        String str = "";
        str += "devicename:" + getM_devicename() + "\n";
        str += "devicetype:" + getM_type() + "\n";
        str += "deviceid:" + getM_deviceid() + "\n";
        return str;
    }

}
