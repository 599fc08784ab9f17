/*
 * Drives process-level workflow operations: deploying definitions from files, streams or parsed
 * XML, starting process instances against the latest version of a named definition, ending and
 * rolling back instances, and querying definitions, node instances and deal-with status. Starting
 * inserts a process instance row and then hands it to the node manager of a freshly built engine.
 * Ending marks the instance finished and, when it was launched from a task and no sibling subflows
 * remain open, ends that task too. Persistence goes through domain objects' load, insert and
 * selectEqual calls or through named IbatisDao statements; no method here opens a transaction
 * itself, and main shows a caller wrapping start in one.
 */
package org.norladex.wf.exe.impl.built;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.norladex.persistent.db.exception.PersistentException;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.persistent.db.transaction.TransactionFactory;
import org.norladex.util.BeanHelper;
import org.norladex.util.XmlHelper;
import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_process_defDomain;
import org.norladex.wf.engine.def.S_flow_process_def_contentDomain;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;
import org.norladex.wf.engine.util.JsonHelper;
import org.norladex.wf.exception.ConfigException;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.exe.ProcessManager;

public class ProcessManagerImpl implements ProcessManager {

	private static Log LOG = LogFactory.getLog(ProcessManagerImpl.class);

	/**
	 * Demo entry point that deploys a sample definition from a relative source path outside any
	 * transaction, then starts one instance inside a transaction; commit runs only if start
	 * returns, while endTransaction runs in every case.
	 */
	public static void main(String[] args) {
		ProcessManagerImpl pm = new ProcessManagerImpl();
		pm.deploy(new File("src/main/resources/org/norladex/wf/definition/simple.xml"));

		TransactionFactory.startTransaction();
		try {
			pm.start("oa", "张三");
			TransactionFactory.commitTransaction();
		} finally {
			TransactionFactory.endTransaction();
		}
	}

	public void deploy(File def_file) {
		deploy(XmlHelper.readByFilePath(def_file.getPath()));
	}

	/**
	 * A read or parse failure is wrapped in ConfigException, and the stream is closed in every
	 * case. A close failure is wrapped the same way, and if it follows a read failure it is the
	 * exception that propagates.
	 */
	public void deploy(InputStream inputStream) {
		try {
			try {
				deploy(new SAXReader().read(inputStream));
			} catch (Exception e) {
				throw new ConfigException(e);
			}
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				throw new ConfigException(e);
			}
		}
	}

	/**
	 * -9999999 is the sentinel for no parent task; the four-argument start skips task loading when
	 * it sees it.
	 */
	public S_flow_process_instanceDomain start(String def_name, Object mainpart_value) {
		return start(new Long(-9999999l), def_name, mainpart_value);
	}

	public S_flow_process_instanceDomain start(String def_name, String mainpart_type, Object mainpart_value) {
		return start(new Long(-9999999l), def_name, mainpart_type, mainpart_value);
	}

	public S_flow_process_instanceDomain start(Long taskInstanceId, String def_name, Object mainpart_value) {
		return start(taskInstanceId, def_name, null, mainpart_value);
	}

	/**
	 * Resolves the latest definition, builds and inserts a process instance from it, then enters
	 * the definition's start node through the node manager.
	 */
	public S_flow_process_instanceDomain start(Long taskInstanceId, String def_name, String mainpart_type,
			Object mainpart_value) {
		S_flow_process_defDomain defDomain = queryProcessDefDomain(def_name);
		if (defDomain == null) {
			throw new WorkflowException(new StringBuilder("hasn't find process[").append(def_name).append("]")
					.toString());
		}
		S_flow_task_instanceDomain taskInstanceDomain = null;
		// A null id or the sentinel both mean a top-level process; otherwise the task row is
		// loaded so its process instance can become the parent.
		if (taskInstanceId != null && taskInstanceId.longValue() != -9999999l) {
			taskInstanceDomain = new S_flow_task_instanceDomain();
			taskInstanceDomain.setId(taskInstanceId);
			taskInstanceDomain.load();
		}

		S_flow_process_instanceDomain procInstanceDomain = new S_flow_process_instanceDomain();
		procInstanceDomain.setProcDefDomain(defDomain);
		// String.valueOf stores a null mainpart_value as the text "null".
		procInstanceDomain.setMainpart_value(String.valueOf(mainpart_value));
		// An explicit mainpart_type overrides the definition's default one.
		if (mainpart_type == null) {
			mainpart_type = defDomain.getMainpart_type();
		}
		procInstanceDomain.setMainpart_type(mainpart_type);

		procInstanceDomain.setTime_limit_type(defDomain.getTime_limit_type());
		procInstanceDomain.setTime_limit_value(defDomain.getTime_limit_value());
		procInstanceDomain.setDef_name(defDomain.getName());
		procInstanceDomain.setTaskInstanceDomain(taskInstanceDomain);
		if (taskInstanceDomain != null) {
			procInstanceDomain.setParentInstanceDomain(taskInstanceDomain.getProcInstanceDomain());
		}

		// The row is inserted before any node is entered, so the node manager receives an already
		// persisted instance.
		procInstanceDomain.insert();

		// This family passes null and the definition's start node, whereas the swimlane overloads
		// below skip the start node and enter a chosen target node.
		getEngine().getNodeManager().start(procInstanceDomain, null, defDomain.getStartNodeDefDomain());

		return procInstanceDomain;
	}

	public void deploy(Document doc) {
		ProcessDefinitionHelper.deploy(doc);
	}

	/**
	 * A new engine is built on every call and nothing is cached, so each getNodeManager or
	 * getTaskManager call chains off a fresh object.
	 */
	public WorkflowEngine getEngine() {
		return new BuiltWorkflowEngine();
	}

	public void end(S_flow_process_instanceDomain procInstanceDomain) {
		LOG.debug(new StringBuilder("process[").append(procInstanceDomain.getProcDefDomain().getName()).append(
				"] version[").append(procInstanceDomain.getProcDefDomain().getVersion()).append("]   finished")
				.toString());
		// Any unfinished node instance of this process aborts the end with an exception before
		// anything is updated.
		long count = IbatisDao.getDao().count(
				"S_flow_process_instanceDomain_exp_select_count_unfinished", procInstanceDomain.getId());
		if (count > 0) {
			throw new WorkflowException(new StringBuilder("process instance id[").append(procInstanceDomain.getId())
					.append("],has more than one node un finished").toString());
		}
		// The swimlane, task and finish-date updates run in this order, all before the parent-task
		// check below.
		IbatisDao.getDao().update(
				"S_flow_process_instanceDomain_exp_update_proc_finsish_task_swimlane", procInstanceDomain);
		IbatisDao.getDao().update("S_flow_process_instanceDomain_exp_update_proc_finsish_task", procInstanceDomain);
		IbatisDao.getDao().update("S_flow_process_instanceDomain_exp_update_proc_finsish_date", procInstanceDomain);

		// A null start date is taken to mean the object holds little more than its id, so the full
		// row is loaded before the task link is read.
		if(procInstanceDomain.getStart_date()==null)
			procInstanceDomain.load();
		
		
		// Only a process launched from a task cascades: when the count of unfinished subflows for
		// that task is zero, the task is ended through the task manager. For example, a task with
		// two subflows is ended only when the second one finishes.
		if (procInstanceDomain.getTaskInstanceDomain() != null
				&& procInstanceDomain.getTaskInstanceDomain().getId() != null) {
			if (IbatisDao.getDao().count(
					"S_flow_process_instanceDomain_exp_select_count_task_subflow_unfinished",
					procInstanceDomain.getTaskInstanceDomain().getId()) == 0) {
				getEngine().getTaskManager().end(procInstanceDomain.getTaskInstanceDomain());
			}
		}
	}

	/**
	 * Returns the highest-version definition with this name, or null when there is none, which
	 * both start families turn into a WorkflowException.
	 */
	public S_flow_process_defDomain queryProcessDefDomain(String procDefName) {
		return (S_flow_process_defDomain) IbatisDao.getDao().queryForObject(
				"S_flow_process_defDomain_exp_select_latest_version", procDefName);
	}

	/**
	 * A missing or zero maximum yields 1; otherwise the result is maximum plus one, so stored
	 * versions 1 to 4 give 5.
	 */
	public Long getNextVersion(String process_name) {
		Long maxVersion = IbatisDao.getDao().queryForLong("S_flow_process_defDomain_exp_select_version", process_name);
		if (maxVersion == null || maxVersion.longValue() == 0l)
			return new Long(1l);
		return new Long(maxVersion.longValue() + 1l);
	}

	/**
	 * No next node id is given, so the first plain transition out of the start node picks the node
	 * to enter.
	 */
	public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, List mustSwimlaneList,
			List unMustSwimlaneList) {
		return start(def_name, mainpart_value, null, mustSwimlaneList, unMustSwimlaneList);
	}

	/**
	 * Null swimlanes are skipped, so either list can reach the node manager empty.
	 */
	public S_flow_process_instanceDomain start(String def_name, Object mainpart_value,
			S_flow_swimlane_defDomain mustSwimlaneDomain, S_flow_swimlane_defDomain unMustSwimlaneDomain) {
		List mustList = new ArrayList();
		List unMustList = new ArrayList();
		if (mustSwimlaneDomain != null)
			mustList.add(mustSwimlaneDomain);
		if (unMustSwimlaneDomain != null)
			unMustList.add(unMustSwimlaneDomain);
		return start(def_name, mainpart_value, null, mustList, unMustList);
	}

	public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, String assign_type,
			String assign_value, boolean must) {
		//nextNodeDefDomain == null 默认获取 start node 的 plain _tran 地 to node
		return start(def_name, mainpart_value, null, assign_type, assign_value, must);
	}

	public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, Long next_node_def_id,
			List mustSwimlaneList, List unMustSwimlaneList) {
		return start(def_name, mainpart_value, next_node_def_id, mustSwimlaneList, unMustSwimlaneList, null);
	}

	/**
	 * Unlike the other start family, any non-null taskInstanceId is loaded with no sentinel check,
	 * and mainpart_type always comes from the definition.
	 */
	public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, Long next_node_def_id,
			List mustSwimlaneList, List unMustSwimlaneList, Long taskInstanceId) {
		S_flow_process_defDomain defDomain = queryProcessDefDomain(def_name);
		if (defDomain == null) {
			throw new WorkflowException(new StringBuilder("hasn't find process[").append(def_name).append("]")
					.toString());
		}
		S_flow_process_instanceDomain procInstanceDomain = new S_flow_process_instanceDomain();
		procInstanceDomain.setProcDefDomain(defDomain);
		if (taskInstanceId != null) {
			S_flow_task_instanceDomain taskInstanceDomain = new S_flow_task_instanceDomain();
			taskInstanceDomain.setId(taskInstanceId);
			taskInstanceDomain.load();
			procInstanceDomain.setTaskInstanceDomain(taskInstanceDomain);
			procInstanceDomain.setParentInstanceDomain(taskInstanceDomain.getProcInstanceDomain());
		}
		procInstanceDomain.setMainpart_value(String.valueOf(mainpart_value));
		procInstanceDomain.setMainpart_type(defDomain.getMainpart_type());
		procInstanceDomain.setTime_limit_type(defDomain.getTime_limit_type());
		procInstanceDomain.setTime_limit_value(defDomain.getTime_limit_value());
		procInstanceDomain.setDef_name(defDomain.getName());

		procInstanceDomain.insert();

		// With an explicit id that node is loaded and entered directly; otherwise the first
		// transition from the start node whose to-type is plain is chosen. If neither yields a
		// node, the instance stays inserted but no node instance is started.
		S_flow_node_defDomain nextNodeDefDomain = null;
		if (next_node_def_id != null) {
			nextNodeDefDomain = new S_flow_node_defDomain();
			nextNodeDefDomain.setId(next_node_def_id);
			nextNodeDefDomain.load();
		} else {
			List tranList = defDomain.getStartNodeDefDomain().getTransitionList();
			if (tranList.size() > 0) {
				for (int i = 0; i < tranList.size(); i++) {
					S_flow_node_tran_defDomain tranDefDomain = (S_flow_node_tran_defDomain) tranList.get(i);
					if (tranDefDomain.isTo_typePlain() && nextNodeDefDomain == null) {
						nextNodeDefDomain = tranDefDomain.getToNodeDefDomain();
						break;
					}
				}
			}
		}
		if (nextNodeDefDomain != null) {
			getEngine().getNodeManager().start(procInstanceDomain, nextNodeDefDomain, mustSwimlaneList,
					unMustSwimlaneList);
		}

		return procInstanceDomain;
	}

	public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, Long next_node_def_id,
			S_flow_swimlane_defDomain swimlaneDomain, boolean must) {
		List mustList = new ArrayList();
		List unMustList = new ArrayList();
		// The must flag decides which list receives the swimlane; the other list is passed on
		// empty.
		if (must) {
			mustList.add(swimlaneDomain);
		} else {
			unMustList.add(swimlaneDomain);
		}
		return start(def_name, mainpart_value, next_node_def_id, mustList, unMustList);
	}

	public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, Long next_node_def_id,
			String assign_type, String assign_value, boolean must) {
		// A transient swimlane definition carrying only the assignment type and value; it is not
		// inserted here.
		S_flow_swimlane_defDomain domain = new S_flow_swimlane_defDomain();
		domain.setAssign_type(assign_type);
		domain.setAssign_value(assign_value);
		return start(def_name, mainpart_value, next_node_def_id, domain, must);
	}
	
	public List queryCurrentNodeIntanceList(Long proc_instance_id){
		return IbatisDao.getDao().queryForList(
				"S_flow_node_instanceDomain_exp_select_current_node_instance_procid", proc_instance_id);
	}
	/**
	 * Parameters go in a map keyed by the names the statement reads.
	 */
	public List queryCurrentNodeIntanceList(String proc_def_name,String mainpart_type,String mainpart_value){
		Map param=new HashMap();
		param.put("proc_def_name", proc_def_name);
		param.put("mainpart_type", mainpart_type);
		param.put("mainpart_value", mainpart_value);
		return IbatisDao.getDao().queryForList(
		"S_flow_node_instanceDomain_exp_select_current_node_instance_mainpart", param);
	}
	
	/**
	 * Uses the domain's equality query on the three set fields rather than a named statement.
	 */
	public List queryNodeInstanceList(String proc_def_name,String mainpart_type,String mainpart_value){
		S_flow_node_instanceDomain instanceDomain=new S_flow_node_instanceDomain();
		instanceDomain.setProc_def_name(proc_def_name);
		instanceDomain.setMainpart_type(mainpart_type);
		instanceDomain.setMainpart_value(mainpart_value);
		return instanceDomain.selectEqual();
	}
	/**
	 * Keeps one definition per name, the one with the highest version; on equal versions the first
	 * one seen stays. For example, rows oa v1, oa v3 and oa v2 leave only oa v3. Result order
	 * follows HashMap key iteration, so it is unspecified.
	 */
	public List queryAllLatestProcDefList() {
		List procDefList = BeanHelper.copyNewList(new S_flow_process_defDomain().selectAll());
		Map latestMap = new HashMap();
		for (int i = 0; i < procDefList.size(); i++) {
			S_flow_process_defDomain domain = (S_flow_process_defDomain) procDefList.get(i);
			if (latestMap.get(domain.getName()) == null) {
				latestMap.put(domain.getName(), domain);
			} else {
				if (domain.getVersion() > ((S_flow_process_defDomain) latestMap.get(domain.getName())).getVersion()) {
					latestMap.put(domain.getName(), domain);
				}
			}
		}
		// The same list object is cleared and refilled with the surviving definitions.
		procDefList.clear();
		Iterator iter = latestMap.keySet().iterator();
		while (iter.hasNext()) {
			procDefList.add(latestMap.get(iter.next()));
		}
		return procDefList;
	}

	public List queryAllProcDefList() {
		return new S_flow_process_defDomain().selectAll();
	}

	public boolean isFinish(Long proc_instance_id) {
		S_flow_process_instanceDomain domain = new S_flow_process_instanceDomain();
		domain.setId(proc_instance_id);
		domain.load();
		return domain.isFinish();
	}

	/**
	 * A null create date means only the id is set, so the full row is loaded before serialising.
	 */
	public String toJson(S_flow_process_defDomain procDefDomain) {
		if (procDefDomain.getCreate_date() == null)
			procDefDomain.load();
		return JsonHelper.toJson(procDefDomain);
	}

	/**
	 * Parses the JSON into a definition and stores the raw text as a content row linked to it; the
	 * returned definition itself is not inserted here.
	 */
	public S_flow_process_defDomain jsonTo(String json) {
		S_flow_process_defDomain procDefDomain = JsonHelper.jsonTo(json);
		S_flow_process_def_contentDomain procDefContentDomain = new S_flow_process_def_contentDomain();
		procDefContentDomain.setProcDefDomain(procDefDomain);
		// Text under 4000 characters is right-padded with spaces to exactly 4000, so 3990
		// characters gain 10 spaces; longer text is stored unchanged.
		if (json != null && json.length() < 4000) {
			for (; json.length() < 4000;) {
				json += " ";
			}
		}
		procDefContentDomain.setContent(json);
		procDefContentDomain.insert();
		return procDefDomain;
	}

	public String toJson(Long proc_def_id) {
		S_flow_process_defDomain procDefDomain = new S_flow_process_defDomain();
		procDefDomain.setId(proc_def_id);
		procDefDomain.load();
		return toJson(procDefDomain);
	}

	/**
	 * Rolls back each unfinished node instance through the node manager, one at a time in list
	 * order.
	 */
	public void backDelete(S_flow_process_instanceDomain procInstanceDomain) {
		if(procInstanceDomain.getStart_date()==null)
			procInstanceDomain.load();
		List currentNodeInstanceList=procInstanceDomain.getUnfinishedNodeInstanceList();
		for(int i=0;i<currentNodeInstanceList.size();i++){
			S_flow_node_instanceDomain nodeInstanceDomain=(S_flow_node_instanceDomain)currentNodeInstanceList.get(i);
			getEngine().getNodeManager().backDelete(nodeInstanceDomain);
		}
	}

	public void backDelete(Long proc_instance_id) {
		S_flow_process_instanceDomain param=new S_flow_process_instanceDomain();
		param.setId(proc_instance_id);
		param.load();
		backDelete(param);
	}

	/**
	 * The instance is matched on definition name and mainpart value only, and a loadEqual failure
	 * propagates unwrapped, whereas the end and hasDealWith variants wrap it in a
	 * WorkflowException.
	 */
	public void backDelete(String proc_def_name, String mainpart_value) {
		S_flow_process_instanceDomain param=new S_flow_process_instanceDomain();
		param.setDef_name(proc_def_name);
		param.setMainpart_value(mainpart_value);
		param.loadEqual();
		backDelete(param);
		
	}

	public void end(Long proc_instance_id) {
		S_flow_process_instanceDomain domain=new S_flow_process_instanceDomain();
		domain.setId(proc_instance_id);
		domain.load();
		end(domain);
	}

	public void end(String def_name, String mainpart_type, String mainpart_value) {
		S_flow_process_instanceDomain domain=new S_flow_process_instanceDomain();
		domain.setDef_name(def_name);
		domain.setMainpart_type(mainpart_type);
		domain.setMainpart_value(mainpart_value);
		try{
			domain.loadEqual();
		}catch(PersistentException pe){
			throw new WorkflowException(new StringBuilder("未找到流程名[").append(def_name).append("],mainpart_type[").
					append(mainpart_type).append("],mainpart_value[").append(mainpart_value).append("]的流程实例").toString(),pe);
		}
		end(domain);
	}
	/**
	 * 
	 * 调用此方法必须做到swimlaneassign方法
	 * **/
	public boolean hasDealWith(String def_name, String mainpart_type,
			String mainpart_value) {
		S_flow_process_instanceDomain domain=new S_flow_process_instanceDomain();
		domain.setDef_name(def_name);
		domain.setMainpart_type(mainpart_type);
		domain.setMainpart_value(mainpart_value);
		try{
			domain.loadEqual();
		}catch(PersistentException pe){
			throw new WorkflowException(new StringBuilder("未找到流程名[").append(def_name).append("],mainpart_type[").
					append(mainpart_type).append("],mainpart_value[").append(mainpart_value).append("]的流程实例").toString(),pe);
		}
		return hasDealWith(domain);
	}

	public boolean hasDealWith(Long proc_instance_id) {
		S_flow_process_instanceDomain domain=new S_flow_process_instanceDomain();
		domain.setId(proc_instance_id);
		domain.load();
		return hasDealWith(domain);
	}

	/**
	 * A null instance or id throws. A finished process counts as dealt with; otherwise the result
	 * is true only when the named count of dealt-with swimlane instances for this process is above
	 * zero.
	 */
	public boolean hasDealWith(S_flow_process_instanceDomain procInstanceDomain) {
		if(procInstanceDomain==null||procInstanceDomain.getId()==null)
			throw new WorkflowException("流程实例is null");
		if(procInstanceDomain.getStart_date()==null)
			procInstanceDomain.load();
		if(procInstanceDomain.isFinish())
			return true;
		
		if(IbatisDao.getDao().count("S_flow_swimlane_instanceDomain_exp_select_count_has_dealwith", procInstanceDomain.getId())>0)
			return true;
		return false;
	}

}
