package start;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of the device's geocoder: every Geocoder the app creates answers with the address
 * the host gave the device (Robolectric's own shadow keeps an address for one Geocoder object only).
 * Until the host gives one, it finds no address.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

	private static Address address;

	/** The address of the device's position, or null for none. */
	public static void setAddress(Address deviceAddress) {
		address = deviceAddress;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		if (address != null && maxResults > 0) {
			found.add(address);
		}
		return found;
	}
}
