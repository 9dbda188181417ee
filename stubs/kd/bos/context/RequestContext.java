/* Stand-in for the host platform's request context; the tasks here read nothing from it. */
package kd.bos.context;

public class RequestContext {
}
