/*
 * A deprecated scheduled task that sends each intelligent-accounting scheme's responsible person a
 * Yunzhijia message giving how many detail log rows for that scheme have finished and how many
 * have failed. It reads every scheme record without a filter, counts log rows by status for each
 * one, packs the counts and scheme fields into a map, and builds and sends the message from that
 * map.
 */
package kd.fi.iep.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.message.api.YzjMessageInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.fi.iep.util.LogORMHelper;

/**
 * 智能核算执行方案执行完成后产生需发消息提醒给实施负责人，告诉他方案执行结果
 */

@Deprecated
public class IntellYunzhijiaMessage extends AbstractTask {

	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
		
		// The null filter loads every scheme; responsibleperson fields are read through aliases
		// that the later getLong and getString calls depend on.
		DynamicObjectCollection intellSchemaColl = QueryServiceHelper.query("gl_intellexecschema", "id,responsibleperson.id responsiblepersonId,responsibleperson.name responsiblepersonname,number,name", null);
	
		
		for(DynamicObject intellSchemaDb : intellSchemaColl) {
			// A zero person id is treated as no responsible person, and no message is sent for
			// that scheme.
			if(0 != intellSchemaDb.getLong("responsiblepersonId")) {
				postIntellMessage(intellSchemaDb);
			}
		}

	}

	private void postIntellMessage(DynamicObject intellSchemaDb) {
		int finishCount = 0;
		int failCount = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Status "2" is counted as finished and "3" as failed; the counts cover all log rows for
		// the scheme regardless of age.
		QFilter finishFilter = new QFilter("execstatus", "=", "2");
		QFilter intellSchemaFilter = new QFilter("intelschemaid", "=", intellSchemaDb.getLong("id"));
		finishCount = LogORMHelper.count("iep_intellexecdetaillog", new QFilter[] {finishFilter, intellSchemaFilter});
		QFilter failFilter = new QFilter("execstatus", "=", "3");
		failCount = LogORMHelper.count("iep_intellexecdetaillog", new QFilter[] {failFilter, intellSchemaFilter});
		params.put("finishCount", finishCount);
		params.put("failCount", failCount);
		params.put("responsiblepersonname", intellSchemaDb.getString("responsiblepersonname"));
		// Stored as a boxed Long, which is what lets postYZJMessage cast it back to Long.
		params.put("responsiblepersonId", intellSchemaDb.getLong("responsiblepersonId"));
		params.put("number", intellSchemaDb.getString("number"));
		params.put("name", intellSchemaDb.getString("name"));
		
		postYZJMessage(params);
		
	}

	private void postYZJMessage(HashMap<String, Object> params) {
		YzjMessageInfo yzjMessageInfo = new YzjMessageInfo();
		// The message names the scheme by its number, not its name; finishCount fills %2$s and
		// failCount fills %3$d, which works because both are stored as Integer.
		yzjMessageInfo.setContent(String.format(ResManager.loadKDString("智能方案“%1$s”执行完成，成功%2$s条，失败%3$d条。", "IntellYunzhijiaMessage_6", "fi-iep-formplugin", new Object[0]), params.get("number"), params.get("finishCount"), params.get("failCount")));
		
		List<Long> receiverList = new ArrayList<Long>();
		receiverList.add((Long)params.get("responsiblepersonId"));
		yzjMessageInfo.setReceiverList(receiverList);
		// With to-all-users off, only the single responsible person in the receiver list gets the
		// message.
		yzjMessageInfo.setToAllUser(false);
		MessageServiceHelper.sendYzjMessage(yzjMessageInfo);
		
	}
	
	

}
