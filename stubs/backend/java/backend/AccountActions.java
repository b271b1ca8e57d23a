package backend;

/**
 * Backend actions of the account screens: register, login, logout, passwords (issue 5).
 */
class AccountActions {

	void register(Backend backend) {
	}
}
