/* Stand-in for the host platform's transaction handle: closing it does nothing, see TX. */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

	@Override
	public void close() {
	}
}
