/* Stand-in for the host platform's resource manager: there are no translations here, so the given text is returned. */
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String resId, String project, Object... args) {
		return text;
	}
}
