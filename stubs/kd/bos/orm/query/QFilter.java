/*
 * Stand-in for the host platform's query filter: one condition on a field, rendered to SQL with its
 * value as a parameter; "in" takes a collection, and a Date goes in as a Timestamp.
 */
package kd.bos.orm.query;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	/** Renders the filters, joined by AND, as a WHERE clause (empty for none), adding their values to params. */
	public static String toWhere(QFilter[] filters, List<Object> params) {
		StringBuilder sql = new StringBuilder();
		for (QFilter filter : filters == null ? new QFilter[0] : filters) {
			sql.append(sql.length() == 0 ? " WHERE " : " AND ").append(filter.property.replace('.', '_')).append(' ').append(filter.cp);
			if (filter.value instanceof Collection) {
				Collection<?> values = (Collection<?>) filter.value;
				sql.append(" (").append(String.join(",", Collections.nCopies(values.size(), "?"))).append(')');
				params.addAll(values);
			} else {
				sql.append(" ?");
				params.add(filter.value instanceof Date ? new Timestamp(((Date) filter.value).getTime()) : filter.value);
			}
		}
		return sql.toString();
	}
}
