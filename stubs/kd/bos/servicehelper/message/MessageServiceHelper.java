/* Stand-in for the message server: logs each Yzj message, with its receivers, on one line through java.util.logging instead of sending it. */
package kd.bos.servicehelper.message;

import java.util.logging.Logger;

import kd.bos.message.api.YzjMessageInfo;

public class MessageServiceHelper {

	private static final Logger logger = Logger.getLogger(MessageServiceHelper.class.getName());

	public static void sendYzjMessage(YzjMessageInfo message) {
		logger.info("Yzj message to " + message);
	}
}
