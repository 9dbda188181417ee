/*
 * Deletes and counts rows of the intelligent-accounting log entities, which the tasks reach through
 * this helper rather than the platform's services directly.
 */
package kd.fi.iep.util;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class LogORMHelper {

	/** Deletes the entity's rows that match all filters and returns how many went. */
	public static int delete(String entityName, QFilter[] filters) {
		return DeleteServiceHelper.delete(entityName, filters);
	}

	/** Returns how many of the entity's rows match all filters. */
	public static int count(String entityName, QFilter[] filters) {
		return QueryServiceHelper.query(entityName, "id", filters).size();
	}
}
