/*
 * Stand-in for the host platform's query service, running SQL through JDBC: an entity is a table, a
 * field a column (a path such as a.b the column a_b), and an alias after a field the column's label.
 * The database is the JDBC URL in the system property kd.db.url, by default an H2 file under target/.
 */
package kd.bos.servicehelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(System.getProperty("kd.db.url", "jdbc:h2:./target/kd;INIT=RUNSCRIPT FROM 'classpath:schema.sql'"));
	}

	public static PreparedStatement prepare(Connection connection, String sql, List<Object> params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			statement.setObject(i + 1, params.get(i));
		}
		return statement;
	}

	/**
	 * The algoKey argument is ignored in this stub, and every matching row is read into memory
	 * before this returns, unlike the platform, whose data set reads rows lazily and must be
	 * closed to free them.
	 */
	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
		List<Row> rows = new ArrayList<Row>();
		for (Map<String, Object> values : select(entityName, selectFields, filters, orderBys, top)) {
			rows.add(new Row(values));
		}
		return new DataSet(rows);
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection objects = new DynamicObjectCollection();
		for (Map<String, Object> values : select(entityName, selectFields, filters, null, 0)) {
			objects.add(new DynamicObject(values));
		}
		return objects;
	}

	private static List<Map<String, Object>> select(String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " + selectFields.replace('.', '_') + " FROM " + entityName + QFilter.toWhere(filters, params);
		if (orderBys != null) {
			sql += " ORDER BY " + orderBys.replace('.', '_');
		}
		if (top > 0) {
			sql += " LIMIT ?";
			params.add(top);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (Connection connection = getConnection(); PreparedStatement statement = prepare(connection, sql, params);
				ResultSet rs = statement.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					values.put(meta.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(values);
			}
		} catch (SQLException e) {
			throw new KDException(e);
		}
		return rows;
	}
}
