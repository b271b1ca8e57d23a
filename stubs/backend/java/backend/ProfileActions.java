package backend;

/**
 * Backend actions of the profile screens: member information, head picture, real-name authentication (issue 6).
 */
class ProfileActions {

	void register(Backend backend) {
	}
}
