package backend;

/**
 * Backend actions of the main screen: cooking types, banners, home hotels, cities, search keys, top-up orders (issue 4).
 */
class HomeActions {

	void register(Backend backend) {
	}
}
