package backend;

/**
 * Backend actions of hotels, dishes and chefs (issue 8).
 */
class HotelActions {

	void register(Backend backend) {
	}
}
