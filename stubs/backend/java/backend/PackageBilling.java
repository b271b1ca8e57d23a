package backend;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the billing service that takes the payment of a telecom package order (the
 * operator's cashier, which cannot be had here). It answers every order unpaid; only a test's own
 * call to {@link #pay(String)} makes it answer paid for that order.
 */
public class PackageBilling {

	private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

	/** For tests only: the payer has paid this order. */
	public static void pay(String orderNo) {
		PAID.add(orderNo);
	}

	static boolean isPaid(String orderNo) {
		return PAID.contains(orderNo);
	}
}
