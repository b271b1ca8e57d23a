/*
 * Holds a network snapshot: whether a network is available, the connectivity type and the
 * telephony subtype.
 */
package cn.nortarex.android.freamwork.dto;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkStatus {
	/**
	 * Until the setters run, a new instance reports an available Wi-Fi connection with an unknown
	 * mobile subtype.
	 */
	private boolean available = true;
	private int connectType = ConnectivityManager.TYPE_WIFI;
	private int  subType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	public boolean isAvailable() {
		return available;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public int getConnectType() {
		return connectType;
	}
	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}
	public int getSubType() {
		return subType;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}
}
