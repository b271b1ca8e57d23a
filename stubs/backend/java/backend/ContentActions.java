package backend;

/**
 * Backend actions of recommendations, wine show, packages, wine vouchers, feedback and versions (issue 9).
 */
class ContentActions {

	void register(Backend backend) {
	}
}
