/*
 * Checks that one run of the day-log clearing task deletes the three-day-old rows of the detail
 * log and both summary logs at local hour 2, and deletes nothing at hour 14. Each test empties the
 * tables, fixes the local hour through the default time zone, inserts old and current rows, runs
 * the task once through TaskRunner, and then reads back the ids that are left.
 */
package kd.fi.iep.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.schedule.executor.TaskRunner;
import kd.bos.servicehelper.QueryServiceHelper;

public class ClearDayLogTaskTest {

	@BeforeEach
	public void setUp() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database and its rows alive across the separate
		// connections each helper call opens, so the DELETE below is what keeps one test's rows
		// out of the next.
		System.setProperty("kd.db.url", "jdbc:h2:mem:clear;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		try (Connection connection = QueryServiceHelper.getConnection(); Statement statement = connection.createStatement()) {
			statement.execute("DELETE FROM iep_intellexecdetaillog; DELETE FROM gl_intelschemasumlog; DELETE FROM gl_intellopersumlog");
		}
	}

	/** Sets the default time zone so that the local hour now is the given one. */
	private static void setLocalHour(int hour) {
		int offset = hour - ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// Adding 24 keeps the offset inside ZoneOffset's -18..+18 range: for hour 2 at UTC hour 20
		// the raw -18 becomes +6, and 20+6 wraps to hour 2.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset < -12 ? offset + 24 : offset)));
	}

	/** Puts in 1001 detail rows and one row of each summary table three days old, and one row of each table from now. */
	private static void insertRows() throws Exception {
		Timestamp old = new Timestamp(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Parameters bind in order: detail ids 1 to 1001 and summary id 1 are three days old,
		// while detail id 2000 and summary id 2 are current.
		try (Connection connection = QueryServiceHelper.getConnection();
				PreparedStatement statement = QueryServiceHelper.prepare(connection,
						"INSERT INTO iep_intellexecdetaillog SELECT X, 1, '2', ? FROM SYSTEM_RANGE(1, 1001);"
						+ "INSERT INTO iep_intellexecdetaillog VALUES (2000, 1, '2', ?);"
						+ "INSERT INTO gl_intelschemasumlog VALUES (1, ?), (2, ?);"
						+ "INSERT INTO gl_intellopersumlog VALUES (1, ?), (2, ?)",
						Arrays.<Object>asList(old, now, old, now, old, now))) {
			statement.execute();
		}
	}

	/**
	 * Ids in ascending order, comma-joined, and an empty string for an empty table.
	 */
	private static String ids(String table) throws Exception {
		StringBuilder ids = new StringBuilder();
		try (Connection connection = QueryServiceHelper.getConnection(); Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT id FROM " + table + " ORDER BY id")) {
			while (rs.next()) {
				ids.append(ids.length() == 0 ? "" : ",").append(rs.getLong(1));
			}
		}
		return ids.toString();
	}

	@Test
	public void beforeSixDeletesOldRowsOfAllThreeTablesInBatches() throws Exception {
		setLocalHour(2);
		insertRows();
		TaskRunner.main(new String[] {"kd.fi.iep.task.ClearDayLogTask"});
		assertEquals("2000", ids("iep_intellexecdetaillog"));
		assertEquals("2", ids("gl_intelschemasumlog"));
		assertEquals("2", ids("gl_intellopersumlog"));
	}

	@Test
	public void atSixOrLaterDeletesNothing() throws Exception {
		setLocalHour(14);
		insertRows();
		TaskRunner.main(new String[] {"kd.fi.iep.task.ClearDayLogTask"});
		assertEquals(1002, ids("iep_intellexecdetaillog").split(",").length);
		assertEquals("1,2", ids("gl_intelschemasumlog"));
		assertEquals("1,2", ids("gl_intellopersumlog"));
	}
}
