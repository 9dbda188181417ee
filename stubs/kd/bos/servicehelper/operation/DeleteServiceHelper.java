/* Stand-in for the host platform's delete service: deletes the entity's matching rows through JDBC, see QueryServiceHelper. */
package kd.bos.servicehelper.operation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class DeleteServiceHelper {

	public static int delete(String entityName, QFilter[] filters) {
		List<Object> params = new ArrayList<Object>();
		String sql = "DELETE FROM " + entityName + QFilter.toWhere(filters, params);
		try (Connection connection = QueryServiceHelper.getConnection();
				PreparedStatement statement = QueryServiceHelper.prepare(connection, sql, params)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new KDException(e);
		}
	}
}
