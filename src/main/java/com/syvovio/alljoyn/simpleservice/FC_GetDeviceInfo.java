/*
 * Static helpers that describe the local Android device: build serial, model and manufacturer, its
 * IPv4 address, and a bus service name built from them. getIP prefers the Wi-Fi address. When
 * Wi-Fi reports none, it uses getApName to find the first tethered interface and
 * getNetworkIpAddress to read that interface's address.
 */
package com.syvovio.alljoyn.simpleservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class FC_GetDeviceInfo {
	private static final String SERVER_NAME = "synergystorage.server";


	public static String GetDeviceSerial()
    {
        return Build.SERIAL;
    }
    public static String GetDeviceModel()
    {
        // Spaces are replaced by underscores, so a model "X 10" becomes "X_10" inside the service
        // name.
        return Build.MODEL.replace(" ", "_");
    }
    public static String GetDeviceManufacturer()
    {
        return  Build.MANUFACTURER;
    }

	public static String getIP(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String wifi_ip = intToIp(wifiManager.getConnectionInfo().getIpAddress());
		// A Wi-Fi address of 0 formats as 0.0.0.0. The fallback returns an empty string when there
		// is no tethered interface or no address on it.
		if(wifi_ip.equals("0.0.0.0")) {
			// not on wifi: fall back to the tethering (hotspot) interface
			return getNetworkIpAddress(getApName(context));
		}
		return wifi_ip;
	}

	/**
	 * The int holds the first octet in its low byte, so bytes are read from low to high:
	 * 0x0101A8C0 gives 192.168.1.1. The final mask undoes the sign extension of >> when the top
	 * byte is 128 or more.
	 */
	private static String intToIp(int i) {

		return (i & 0xFF ) + "." +
				((i >> 8 ) & 0xFF) + "." +
				((i >> 16 ) & 0xFF) + "." +
				( i >> 24 & 0xFF) ;
	}

	/**
	 * Scans every interface and returns the first non-loopback IPv4 address on the interface whose
	 * display name equals the given name. An unmatched name, or any exception during the scan,
	 * yields an empty string.
	 */
	public static String getNetworkIpAddress(String networkInterfacePortName) {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						if (TextUtils.equals(networkInterfacePortName, networkInterface.getDisplayName())) {
							return  inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the first tethered interface name. With no tethering the array is empty, so indexing
	 * it throws; that exception is caught and the result is an empty string, as it is when the
	 * reflective lookup fails.
	 */
	public static String getApName(Context context){
		try {
			ConnectivityManager mCm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// hidden API, reached through reflection
			Method getTetheredIfacesMethod = mCm.getClass().getMethod("getTetheredIfaces");
			String[] tetheredIfaces = (String[]) getTetheredIfacesMethod.invoke(mCm);
			return tetheredIfaces[0];
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * The result has the shape
	 * synergystorage.server.DEVICE_ID<id>.NAME<manufacturer>-<model>.TYPEPHONE. Each label is
	 * followed directly by its value with no separator, and a null device id appears as the text
	 * null.
	 */
	public static String GetDeviceServicename(Context mContext)
    {
        String nameString = "";
        nameString += SERVER_NAME;
        nameString += ".";
        {
            nameString += "DEVICE_ID";
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String DEVICE_ID = tm.getDeviceId();
            nameString += DEVICE_ID;
            nameString += ".NAME";
            nameString += GetDeviceManufacturer();
            nameString += "-";
            nameString += GetDeviceModel();
            nameString += ".TYPE";
            nameString += "PHONE";
        }
        return nameString;
    }
}
