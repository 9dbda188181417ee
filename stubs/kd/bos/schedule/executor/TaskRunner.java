/*
 * Stand-in for the host platform's scheduler: creates the task class named by the first argument
 * and runs it once with a new RequestContext and an empty parameter map.
 */
package kd.bos.schedule.executor;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public class TaskRunner {

	public static void main(String[] args) throws Exception {
		AbstractTask task = (AbstractTask) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		task.execute(new RequestContext(), new HashMap<String, Object>());
	}
}
