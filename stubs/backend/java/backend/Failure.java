package backend;

/**
 * A request the backend refuses: its Status (other than "1") and ErrMsg, optionally with a
 * ResultJson.
 */
public class Failure extends Exception {

	final String status;

	final Object result;

	public Failure(String status, String message) {
		this(status, message, null);
	}

	public Failure(String status, String message, Object result) {
		super(message);
		this.status = status;
		this.result = result;
	}

	/** Status "-1": the member id and token do not match a logged-in member. */
	public static Failure loginExpired() {
		return new Failure("-1", "登录已过期，请重新登录");
	}
}
