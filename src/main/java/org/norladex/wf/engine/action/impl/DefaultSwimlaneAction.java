/*
 * Gives a task with no swimlanes the swimlanes of the latest earlier task found by a named query,
 * so the same assignees carry over.
 */
package org.norladex.wf.engine.action.impl;

import java.util.List;

import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.WorkflowAction;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;


public class DefaultSwimlaneAction implements WorkflowAction{

	public void execute(WorkflowContext wc) {
		S_flow_task_instanceDomain taskInstanceDomain = wc.getTaskInstanceDomain();
        // Tasks that already have swimlanes are left unchanged.
        if(taskInstanceDomain.getSwimlaneInstanceList().size() == 0){
        	// The current task is passed as the query parameter; a null result or one without
        	// swimlanes means nothing is copied.
        	S_flow_task_instanceDomain latestTaskInstanceDomain = (S_flow_task_instanceDomain)IbatisDao.getDao().queryForObject("S_flow_task_instanceDomain_exp_select_lastest_last", taskInstanceDomain);
			if(latestTaskInstanceDomain != null && latestTaskInstanceDomain.getSwimlaneInstanceList().size() > 0){
				List swimlaneInstanceList = latestTaskInstanceDomain.getSwimlaneInstanceList();
				for(int i=0;i<swimlaneInstanceList.size();i++){
					S_flow_swimlane_instanceDomain swimlaneInstanceDomain = (S_flow_swimlane_instanceDomain)swimlaneInstanceList.get(i);
					// The loaded swimlane objects are reused: each is pointed at the current task
					// and has its create, assign and finish dates and its finish_self flag cleared
					// before insert, so the copy starts without the earlier task's progress.
					swimlaneInstanceDomain.setTaskInstanceDomain(taskInstanceDomain);
					swimlaneInstanceDomain.setCreate_date(null);
	                swimlaneInstanceDomain.setFinish_date(null);
	                swimlaneInstanceDomain.setAssign_date(null);
	                swimlaneInstanceDomain.setFinish_date(null);
	                swimlaneInstanceDomain.setFinish_self(null);
	                swimlaneInstanceDomain.insert();
				}
			}
        }
	}
}
