/* Stand-in for the host platform's log factory, handing on to java.util.logging. */
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {

	public static Log getLog(String name) {
		return new Log(Logger.getLogger(name));
	}
}
