/*
 * Looks up and finishes swimlane instances keyed by mainpart type and value plus assignment
 * fields. One lookup matches all four fields through loadEqual, and the other runs a statement
 * named by the caller and insists on at most one row. Ending loads the row by id and then stamps
 * its finish date with a named update.
 */
package org.norladex.wf.exe.impl.built;

import java.util.List;

import org.norladex.persistent.db.exception.PersistentException;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.exe.SwimlaneManager;

public class SwimlaneManagerImpl implements SwimlaneManager {

	/**
	 * Returns null when no single row matches. A failed statement is thrown on.
	 */
	public S_flow_swimlane_instanceDomain getSwimlaneInstanceDomain(
			String mainpart_type, String mainpart_value, String assign_type,
			String assign_value) {
		S_flow_swimlane_instanceDomain swimlaneInstanceDomain = new S_flow_swimlane_instanceDomain();
		swimlaneInstanceDomain.setMainpart_type(mainpart_type);
		swimlaneInstanceDomain.setMainpart_value(mainpart_value);
		swimlaneInstanceDomain.setAssign_type(assign_type);
		swimlaneInstanceDomain.setAssign_value(assign_value);
		try {
			swimlaneInstanceDomain.loadEqual();
			return swimlaneInstanceDomain;
		} catch (PersistentException e) {
			// no single matching swimlane instance: fall through and return null
			if (e.getCause() != null)
				throw e;
		}
		return null;
	}

	/**
	 * All four arguments must be non-empty. The caller-named statement receives the mainpart and
	 * assign_value fields; two or more rows throw, none gives null, and exactly one is returned.
	 */
	public S_flow_swimlane_instanceDomain getSwimlaneInstanceAssign(
			String mainpart_type, String mainpart_value, String assign_value,
			String sqlmapid) {
		if (mainpart_type == null || "".equals(mainpart_type))
			throw new WorkflowException("mainpart_type is empty");
		if (mainpart_value == null || "".equals(mainpart_value))
			throw new WorkflowException("mainpart_value is empty");
		if (assign_value == null || "".equals(assign_value))
			throw new WorkflowException("assign_value is empty");
		if (sqlmapid == null || "".equals(sqlmapid))
			throw new WorkflowException("sqlmapid is empty");
		S_flow_swimlane_instanceDomain param = new S_flow_swimlane_instanceDomain();
		param.setMainpart_type(mainpart_type);
		param.setMainpart_value(mainpart_value);
		param.setAssign_value(assign_value);
		List list = IbatisDao.getDao().queryForList(sqlmapid, param);
		if (list.size() > 1)
			throw new WorkflowException(new StringBuilder("error,mainpart_type[")
					.append(mainpart_type).append("] mainpart_value[").append(
							mainpart_value).append(
							"] has more than one state need assign_value[")
					.append(assign_value).append("] dealwith").toString());

		if (list.size() == 0)
			return null;

		return (S_flow_swimlane_instanceDomain) list.get(0);
	}

	/**
	 * Reloads the row by id before the finish-date update, so the update sees its stored fields;
	 * it returns true whenever no exception is thrown.
	 */
	public boolean end(S_flow_swimlane_instanceDomain swimlaneInstanceDomain) {
		if (swimlaneInstanceDomain == null || swimlaneInstanceDomain.getId() == null)
			throw new WorkflowException(" object or id is null");
		swimlaneInstanceDomain.load();
		IbatisDao.getDao().update("S_flow_swimlane_instanceDomain_exp_finish_date_update",
				swimlaneInstanceDomain);
		return true;
	}

	/**
	 * A null id reaches the check in end and throws there.
	 */
	public boolean end(Long id) {
		S_flow_swimlane_instanceDomain domain=new S_flow_swimlane_instanceDomain();
		domain.setId(id);
		return end(domain);
	}
}
