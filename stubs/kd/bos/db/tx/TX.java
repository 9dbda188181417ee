/* Stand-in for the host platform's transactions: a plain handle, each statement commits on its own. */
package kd.bos.db.tx;

public class TX {

	public static TXHandle requiresNew(String name) {
		return new TXHandle();
	}
}
