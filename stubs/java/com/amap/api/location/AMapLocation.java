package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the old AMap location SDK (not served): a fix from Android's own LocationManager,
 * with the address fields Android's Geocoder gives for it.
 */
public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;
	private String street;
	private AMapLocException exception = new AMapLocException(AMapLocException.ERROR_CODE_SUCCESS);

	public AMapLocation(Location location, Address address) {
		super(location);
		if (address != null) {
			province = address.getAdminArea();
			city = address.getLocality();
			district = address.getSubLocality();
			street = address.getThoroughfare();
		}
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
