package backend;

/**
 * Backend actions of the member card: balance, records, binding, the pay code, paying for wine (issue 7).
 */
class CardActions {

	void register(Backend backend) {
	}
}
