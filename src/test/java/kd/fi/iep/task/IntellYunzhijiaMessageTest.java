/*
 * Checks that one run of the message task sends a single Yzj message, for the scheme that has
 * receiver 7, carrying its counts, and none for the scheme whose person fields are NULL. Messages
 * are caught by a log handler on the logger named after MessageServiceHelper.
 */
package kd.fi.iep.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import kd.bos.schedule.executor.TaskRunner;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.message.MessageServiceHelper;

public class IntellYunzhijiaMessageTest {

	@Test
	public void onlyASchemeWithAPersonGetsOneMessageWithItsCounts() throws Exception {
		System.setProperty("kd.db.url", "jdbc:h2:mem:message;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		try (Connection connection = QueryServiceHelper.getConnection(); Statement statement = connection.createStatement()) {
			// Scheme 1 has detail rows with '2', '2', '3' and '1'; the expected text counts two
			// successes and one failure, so here '1' is in neither count.
			statement.execute("INSERT INTO gl_intellexecschema VALUES (1, 'S01', 'One', 7, 'Li'), (2, 'S02', 'Two', NULL, NULL);"
					+ "INSERT INTO iep_intellexecdetaillog VALUES (1, 1, '2', NOW()), (2, 1, '2', NOW()), (3, 1, '3', NOW()),"
					+ " (4, 1, '1', NOW()), (5, 2, '2', NOW()), (6, 2, '3', NOW())");
		}
		final List<String> messages = new ArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(MessageServiceHelper.class.getName());
		logger.addHandler(handler);
		try {
			TaskRunner.main(new String[] {"kd.fi.iep.task.IntellYunzhijiaMessage"});
		} finally {
			// Removed in finally so the handler stops collecting once the run ends, even if the
			// run throws.
			logger.removeHandler(handler);
		}
		assertEquals(1, messages.size());
		assertEquals("Yzj message to receivers [7], to all users false: 智能方案“S01”执行完成，成功2条，失败1条。", messages.get(0));
	}
}
