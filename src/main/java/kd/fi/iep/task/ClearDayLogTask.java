/*
 * A scheduled job that deletes intelligent-accounting log rows older than two days, in batches,
 * from three log entities in a fixed order: execution detail logs, then scheme summary logs, then
 * operation summary logs. Each phase re-queries a batch of ids older than one shared cutoff,
 * deletes them in a new transaction, and repeats until the query comes back empty. Before every
 * batch it checks the clock and ends the whole run once the hour is 6 or later, so the later
 * phases and the completion log are skipped.
 */
package kd.fi.iep.task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.fi.iep.util.LogORMHelper;

/**
 * 清理智能核算方案执行日志明细的定时任务
 */
public class ClearDayLogTask extends AbstractTask{

	/**      两天前的数据   */
    private final static int PAST = 2;
    /**一次清理多少行数据*/
    private static final int SINGLECOUNT = 1000;
    /**
     * Row limit passed to each id query, so one delete covers at most this many ids.
     */
    private static final int PAGESIZE = 1000;
    
    /**
     * Logs under a fixed name rather than the class, so the run's messages are grouped under that
     * name.
     */
    private static final Log logger = LogFactory.getLog("ClearDayLogTask");
    private static final String ENTITY_IEP_SCHEMESUMLOG = "gl_intelschemasumlog";
    private static final String ENTITY_IEP_INTELOPERSUMLOG = "gl_intellopersumlog";
    private static final String ENTITY_IEP_INTELEXECDETAIL = "gl_intellexecdetaillog";
    private static final String ENTITY_IEP_INTELEXECDETAILNEW ="iep_intellexecdetaillog";
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
    	// getPastDate(0) formats the current moment, so this and the later messages record when
    	// each step ran.
    	logger.info(String.format("ClearDayLogTask-系统于[%s]开始执行调度计划清理智能核算日志", getPastDate(0)));

        // The cutoff keeps the current time of day and moves back PAST days; Calendar is lenient
        // by default, so on January 1 it becomes December 30 of the previous year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - PAST);
        Date date = calendar.getTime();
        
        
        //清理智能核算明细数据
        List<Long> ids = getClearSchemeDetailLogIds(date);

        // The loop ends when a query returns no ids, so a delete that fails and is only logged
        // leaves those ids to be fetched again on the next pass, and they are retried until they
        // go or the hour check stops the run.
        while(!ids.isEmpty()) {
        	// The check comes before each batch, not after, so a run that starts at or after 6:00
        	// deletes nothing in any phase.
        	if (isTimeOverSixClock()) {
        		logger.info("ClearDayLogTask-系统执行调度计划清理智能核算日志，已到6点钟，停止执行。");
				return;
			}
        	// Each batch commits in its own new transaction, so a failure in one batch never rolls
        	// back batches that were already deleted.
        	try (TXHandle tx = TX.requiresNew("fi.iep.iep_intellexecdetaillog")) {
        		// Detail logs are removed through LogORMHelper, while the two summary phases use
        		// DeleteServiceHelper.
        		int count = LogORMHelper.delete(ENTITY_IEP_INTELEXECDETAILNEW, new QFilter[] {new QFilter("id", "in", ids)});
        		
        		logger.info(String.format(ResManager.loadKDString("ClearDayLogTask-系统于“%1$s”执行智能核算日志清理，已清理智能核算操作日志明细数据[gl_intellexecdetaillog]：%2$d条。", "ClearDayLogTask_5", "fi-iep-formplugin", new Object[0]), getPastDate(0), count));
			} catch (Exception e) {
				logger.error(String.format(ResManager.loadKDString("ClearDayLogTask-系统于“%1$s”删除智能核算操作日志明细数据出错，原因：%2$s。", "ClearDayLogTask_6", "fi-iep-formplugin", new Object[0]), getPastDate(0), e));
			}
        	// The cutoff date stays the same for the whole run, so rows that become older than it
        	// during the run are not picked up.
        	ids = getClearSchemeDetailLogIds(date);
        }
    	//清理核算方案日志
        ids = getIntellSchemeSumLogIds(date);

        while(!ids.isEmpty()) {
        	if (isTimeOverSixClock()) {
        		logger.info("ClearDayLogTask-系统执行调度计划清理智能核算日志，已到6点钟，停止执行。");
				return;
			}
        	// The ids come from getIntellSchemeSumLogIds, which selects rows by execenddate rather
        	// than createtime.
        	try (TXHandle tx = TX.requiresNew("fi.iep.cleardaylog")) {
        		int count = DeleteServiceHelper.delete(ENTITY_IEP_SCHEMESUMLOG, new QFilter[] {new QFilter("id", "in", ids)});
        		logger.info(String.format(ResManager.loadKDString("ClearDayLogTask-系统于[%1$s]已执行智能核算日志清理，已清理智能核算方案日志[gl_intelschemasumlog]：[%2$s]条。", "ClearDayLogTask_1", "fi-iep-formplugin", new Object[0]), getPastDate(0), count));
			} catch (Exception e) {
				logger.error(String.format(ResManager.loadKDString("ClearDayLogTask-系统于[%1$s]删除智能核算日志数据出错，原因：%2$s。", "ClearDayLogTask_2", "fi-iep-formplugin", new Object[0]), getPastDate(0), e));
			}
        	ids = getIntellSchemeSumLogIds(date);
        }
        //清理操作日志
        ids = getIntellOperSumLogIds(date);

        while(!ids.isEmpty()) {
        	if (isTimeOverSixClock()) {
        		logger.info("ClearDayLogTask-系统执行调度计划清理智能核算日志，已到6点钟，停止执行。");
				return;
			}
        	try (TXHandle tx = TX.requiresNew("fi.iep.gl_intellopersumlog")) {
        		int count = DeleteServiceHelper.delete(ENTITY_IEP_INTELOPERSUMLOG, new QFilter[] {new QFilter("id", "in", ids)});
        		logger.info(String.format(ResManager.loadKDString("ClearDayLogTask-系统于[%1$s]执行智能核算日志清理，已清理智能核算操作日志[gl_intellopersumlog]：[%2$s]条。", "ClearDayLogTask_3", "fi-iep-formplugin", new Object[0]), getPastDate(0), count));
			} catch (Exception e) {
				logger.error(String.format(ResManager.loadKDString("ClearDayLogTask-系统于“%1$s”删除智能核算操作日志数据出错，原因：%2$s。", "ClearDayLogTask_4", "fi-iep-formplugin", new Object[0]), getPastDate(0), e));
			}
        	ids = getIntellOperSumLogIds(date);
        }
        logger.info(String.format("ClearDayLogTask-系统于[%s]执行调度计划清理智能核算日志完成。", getPastDate(0)));
    }
    
    /**
     * Returns true for any time from 6:00 to 23:59, so batches can only run between midnight and
     * 5:59 local time.
     */
    private boolean isTimeOverSixClock() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY)>=6;
	}
    
    /**
     * Moves back past days from now and formats with seconds; for example, past 0 at 3:05:09
     * yields today's date followed by 03:05:09.
     */
    private static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date today = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(today);
    }
    
    /**
     * Returns up to PAGESIZE ids of detail log rows created before the cutoff, with no ordering.
     */
    private List<Long> getClearSchemeDetailLogIds(Date date){
    	// SINGLECOUNT only sets the list's starting capacity; the number of ids is governed by
    	// PAGESIZE.
    	List<Long> ids = new ArrayList<Long>(SINGLECOUNT);
    	QFilter qFilters = new QFilter("createtime", "<", date);
    	// The DataSet is closed by try-with-resources once iteration ends, even if reading a row
    	// throws.
    	try (DataSet ds = QueryServiceHelper.queryDataSet(
        		"kd.fi.iep.task.ClearIntellExecDetailLogTask.getClearSchemeDetailLogCount",
        		ENTITY_IEP_INTELEXECDETAILNEW, "id", new QFilter[] { qFilters },null,PAGESIZE)) {
    	    for (Row row : ds) {
    	    	ids.add(row.getLong("id"));
    	    }
    	}
    	return ids;
    }
    
    /**
     * Scheme summary logs qualify by execenddate before the cutoff; at most PAGESIZE ids are
     * returned per call.
     */
    private List<Long> getIntellSchemeSumLogIds(Date date){
        List<Long> ids = new ArrayList<Long>(SINGLECOUNT);
        QFilter qFilters = new QFilter("execenddate", "<", date);
        try (DataSet ds = QueryServiceHelper.queryDataSet(
        		"kd.fi.iep.task.ClearIntellExecDetailLogTask.getIntellSchemeSumLogIds",
        		ENTITY_IEP_SCHEMESUMLOG, "id", new QFilter[] { qFilters },null,PAGESIZE)) {
    	    for (Row row : ds) {
    	    	ids.add(row.getLong("id"));
    	    }
    	}
        return ids;
    }
    
    /**
     * Same batching as the scheme summary query, applied to operation summary logs.
     */
    private List<Long> getIntellOperSumLogIds(Date date) {
    	List<Long> ids = new ArrayList<Long>(SINGLECOUNT);
    	QFilter qFilters = new QFilter("execenddate", "<", date);
    	try (DataSet ds = QueryServiceHelper.queryDataSet(
        		"kd.fi.iep.task.ClearIntellExecDetailLogTask.getIntellOperSumLogIds",
        		ENTITY_IEP_INTELOPERSUMLOG, "id", new QFilter[] { qFilters },null,PAGESIZE)) {
    	    for (Row row : ds) {
    	    	ids.add(row.getLong("id"));
    	    }
    	}
        return ids;
    }
    

    
}
