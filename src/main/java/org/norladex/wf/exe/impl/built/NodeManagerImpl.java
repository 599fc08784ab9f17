/*
 * Moves node instances of a workflow process through their life: it finds or creates a node
 * instance, checks join and condition rules, fires node events, starts tasks, finishes the node,
 * and then either passes control onward or ends the process. It can also roll a node back. The
 * start-node overload ends its instance at once through the four-argument end, which calls the
 * swimlane start overload for the next node. The transition start overload, and the two-argument
 * end that hands transitions to the TransitionManager, form the other path. Mutating public
 * methods lock on process id, operation and node id, and unlock in finally. Persistent state lives
 * in rows changed through named iBATIS statements.
 */
package org.norladex.wf.exe.impl.built;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.util.BeanHelper;
import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.ConditionAction;
import org.norladex.wf.engine.action.impl.AssignTransitionAction;
import org.norladex.wf.engine.def.S_flow_eventDomain;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_scriptDomain;
import org.norladex.wf.engine.def.S_flow_task_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_node_tran_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;
import org.norladex.wf.engine.util.ScriptHelper;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.exe.NodeManager;

/**
 * Holds no instance state, so calls share nothing except the static fields; every collaborator
 * such as the task, process, transition or event manager is reached through getEngine.
 */
public class NodeManagerImpl implements NodeManager {
	public static Log LOG = LogFactory.getLog(NodeManagerImpl.class);

	private static Object LockedObject = new Object();
	
	/**
	 * Per-thread flag set to "true" by the swimlane start overload when either swimlane list has
	 * entries. It is reset to null in that method's finally, so a later call on the same thread
	 * never sees a stale value.
	 */
	public static ThreadLocal hasAssign = new ThreadLocal();
	
	/**
	 * 1、新建开始节点实例并校验
	 * 2、修改节点开始时间
	 * 3、执行节点事件 start
	 * 4、查找下一节点并结束开始节点 end
	 * 5、执行节点end事件（错误执行error事件，之后不再执行end事件）
	 */
	public boolean start(S_flow_process_instanceDomain procInstanceDomain,S_flow_node_defDomain nextNodeDefDomain
			,List mustSwimlaneList,List unMustSwimlaneList) {
		//开始节点
		S_flow_node_defDomain startNodeDefDomain = procInstanceDomain.getProcDefDomain().getStartNodeDefDomain();
		
		//新建节点实例
		S_flow_node_instanceDomain nodeInstanceDomain = new S_flow_node_instanceDomain();
		// The start instance is built here directly, not through getUnStartedNodeInstance, so no
		// search for an existing unstarted instance is made. Mainpart type, mainpart value and
		// process definition name are copied from the process instance onto the node row.
		nodeInstanceDomain.setNodeDefDomain(startNodeDefDomain);
		nodeInstanceDomain.setProcInstanceDomain(procInstanceDomain);
		nodeInstanceDomain.setMainpart_type(procInstanceDomain.getMainpart_type());
		nodeInstanceDomain.setMainpart_value(procInstanceDomain.getMainpart_value());
		nodeInstanceDomain.setProc_def_name(procInstanceDomain.getProcDefDomain().getName());
		// The insert must come before validate, because the join count query in validate passes
		// this instance's id.
		nodeInstanceDomain.insert();
		//流程事件context
		WorkflowContext wc = new WorkflowContext(getEngine());
		// The context carries the process instance, node definition and node instance to condition
		// actions, scripts and event handlers.
		wc.setProcInstanceDomain(procInstanceDomain);
		wc.setNodeDefDomain(startNodeDefDomain);
		wc.setNodeInstanceDomain(nodeInstanceDomain);
		//节点来源是否合法校验
		if(!validate(procInstanceDomain,nodeInstanceDomain,wc)){
			// On a failed check the inserted instance is left without a start date and false is
			// returned; no exception is raised and no events run.
			return false;
		}
		
		//添加节点实例开始时间
		IbatisDao.getDao().update("S_flow_node_instance_exp_update_start_date", nodeInstanceDomain);

		// A null create date is taken to mean the definition was never loaded, so load() fills its
		// event and transition lists before they are read.
		if(startNodeDefDomain.getCreate_date() == null){
			startNodeDefDomain.load();
		}
		List eventList = startNodeDefDomain.getEventList();
		// Start events run before the try block, so an exception thrown by one skips the error and
		// finally events and reaches the caller unwrapped.
		executeEventList(wc,eventList,"start");
		LOG.debug("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] node["+startNodeDefDomain.getName()+"] start");
		try{
			List tranList= startNodeDefDomain.getTransitionList(); 
			// With no next node given, the first transition of plain target type wins, and its
			// to_value is parsed as a node definition id. Example: transitions [action, plain
			// "42", plain "57"] load node 42. A non-numeric value throws NumberFormatException,
			// which the catch below wraps.
			if(nextNodeDefDomain == null){
				for(int i=0;i<tranList.size(); i++){
					S_flow_node_tran_defDomain tranDefDomain = (S_flow_node_tran_defDomain)tranList.get(i);
					if(tranDefDomain.isTo_typePlain()){
						nextNodeDefDomain = new S_flow_node_defDomain();
						nextNodeDefDomain.setId(Long.parseLong(tranDefDomain.getTo_value()));
						nextNodeDefDomain.load();
						break;
					}
				}
			}
			// Reached when the caller passed null and no plain transition exists. The catch below
			// fires error events and wraps this exception in a second WorkflowException.
			if(nextNodeDefDomain == null){
				throw new WorkflowException("cann't find next node after start node ");
			}
			// This call finishes the start instance and, unless the start node is itself an end or
			// end-join node, starts the next node with the given swimlane lists.
			end(nodeInstanceDomain,nextNodeDefDomain, mustSwimlaneList, unMustSwimlaneList);
			// End events fire only when the hand-off succeeded; on any Throwable, error events
			// fire instead, and finally events fire in both cases.
			executeEventList(wc,eventList,"end");
		}catch(Throwable e){
			LOG.debug("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] node["+startNodeDefDomain.getName()+"] error");
			executeEventList(wc,eventList,"error");
			LOG.error(e);
			throw new WorkflowException(e);
		}finally{
			executeEventList(wc,eventList,"finally");
		}
		// Reached only when no exception was thrown and the start node passed validation.
		return true;
	}

	
	
	/**
	 * 1、校验之前节点是否都到达
	 * 2、修改节点开始时间
	 * 3、执行节点事件 start
	 * 4、按指定泳道开始节点任务 TaskManager.start，缺少任务时自动创建
	 * 5、如果节点为结束节点，结束节点 end
	 * 6、执行节点end事件（错误执行error事件，之后不再执行end事件）
	 */
	public boolean start(S_flow_node_instanceDomain parentNodeInstanceDomain, S_flow_node_defDomain nodeDefDomain,List mustSwimlaneList,List unMustSwimlaneList) {
		//加锁
		WorkflowEngine.instance.getLockManager().lock(parentNodeInstanceDomain.getProcInstanceDomain().getId(), "start", "node", String.valueOf(nodeDefDomain.getId()));
		// The flag is set before the try block so that the finally below always clears it, even on
		// an early return.
		if((mustSwimlaneList != null && mustSwimlaneList.size() > 0) || (unMustSwimlaneList != null && unMustSwimlaneList.size() > 0)){
			hasAssign.set("true");
		}
		try{
			//判断该节点之前是否已经开始且未结束
			if(this.hasStarted(parentNodeInstanceDomain.getProcInstanceDomain(),nodeDefDomain)){
				// An instance of this node that is started but unfinished counts as success:
				// nothing new is created and no events fire. hasStarted throws if it finds two or
				// more such instances.
				return true;
			}
			// The transition definition is chosen in a fixed order. First comes a static
			// transition whose to_value equals this node's id as a string (id 42 matches "42").
			// Next comes a dynamic transition whose target is AssignTransitionAction. If neither
			// exists, a new dynamic transition is inserted.
			S_flow_node_tran_defDomain tranDef = null;
			//直接连线
			List tranDefList =parentNodeInstanceDomain.getNodeDefDomain().getTransitionList();
			for(int i=0;i<tranDefList.size();i++){
				S_flow_node_tran_defDomain result = (S_flow_node_tran_defDomain)tranDefList.get(i);
				// The match is an exact string comparison, so a to_value such as "042" would not
				// match id 42.
				if(!result.isTransitionDynamic() && result.getTo_value().equals(String.valueOf(nodeDefDomain.getId()))){
					tranDef = result;
					break;
				}
			}
			//自动分配连线
			if(tranDef ==null){
				for(int i=0;i<tranDefList.size();i++){
					S_flow_node_tran_defDomain result = (S_flow_node_tran_defDomain)tranDefList.get(i);
					if(result.isTransitionDynamic() && result.getTo_value().equals(AssignTransitionAction.class.getName())){
						tranDef = result;
						break;
					}
				}
			}
			// A persistent transition definition is created so the transition instance below
			// always has a definition to point at.
			if(tranDef ==null){
				tranDef = new S_flow_node_tran_defDomain();
				tranDef.setNodeDefDomain(parentNodeInstanceDomain.getNodeDefDomain());
				tranDef.setDisplay_name("动态路径");
				tranDef.setName("动态路径");
				tranDef.setTo_typeAction();
				tranDef.setTo_value(AssignTransitionAction.class.getName());
				tranDef.insert();
			}
			
			//下一节点实例
			S_flow_node_instanceDomain nodeInstanceDomain = getUnStartedNodeInstance(parentNodeInstanceDomain.getProcInstanceDomain(),nodeDefDomain);
			//连线实例
			S_flow_node_tran_instanceDomain tranInstanceDomain = new S_flow_node_tran_instanceDomain();
			// The transition instance links the parent instance to the next instance and is
			// inserted before validate runs, so it exists even when validation then fails.
			tranInstanceDomain.setTransitionDefDomain(tranDef);
			tranInstanceDomain.setNodeInstanceDomain(parentNodeInstanceDomain);
			tranInstanceDomain.setNextNodeInstanceDomain(nodeInstanceDomain);
			tranInstanceDomain.insert();
			//流程事件context
			WorkflowContext wc = new WorkflowContext(getEngine());
			wc.setProcInstanceDomain(parentNodeInstanceDomain.getProcInstanceDomain());
			wc.setNodeDefDomain(nodeDefDomain);
			wc.setNodeInstanceDomain(nodeInstanceDomain);
			//节点来源是否合法校验
			if(!validate(parentNodeInstanceDomain.getProcInstanceDomain(),nodeInstanceDomain,wc)){
				// The outer finally still clears the flag and releases the lock on this early
				// return.
				return false;
			}
			
			//添加节点实例开始时间
			IbatisDao.getDao().update("S_flow_node_instance_exp_update_start_date", nodeInstanceDomain);
			//判断是否为结束节点
			if(!nodeInstanceDomain.getNodeDefDomain().isEnd() && !nodeInstanceDomain.getNodeDefDomain().isEndJoin()){
				// Null event or task lists mean the definition was not loaded; one load() fills
				// both.
				if(nodeDefDomain.getEventList() ==null){
					nodeDefDomain.load();
				}
				List eventList = nodeDefDomain.getEventList();
				executeEventList(wc,eventList,"start");
				LOG.debug("process["+parentNodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+parentNodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeDefDomain.getName()+"] start");
				try{
					if(nodeDefDomain.getTaskList() == null){
						nodeDefDomain.load();
					}
					List taskList = nodeDefDomain.getTaskList(); 
					boolean hasAssignMust = false;
					boolean hasAssignUnMust = false;
					// A kind whose swimlane list is null or empty is treated as already handled,
					// so no task of that kind is started. Example: must=[u1] and unMust=null leave
					// only the must flag false, so only the first must task is started, with u1.
					if(mustSwimlaneList == null || mustSwimlaneList.size() ==0){
						hasAssignMust = true;
					}
					if(unMustSwimlaneList == null || unMustSwimlaneList.size() ==0){
						hasAssignUnMust = true;
					}
					S_flow_task_defDomain mustTaskDefDomain = null;
					S_flow_task_defDomain unMustTaskDefDomain =null;
					// Only the first must task and the first optional task, in list order, are
					// started, each with its own swimlane list. The loop stops once both kinds are
					// handled, so further tasks of the node are not started on this path.
					for(int i=0;i<taskList.size(); i++){
						S_flow_task_defDomain taskDefDomain = (S_flow_task_defDomain)taskList.get(i);
						//第一个必要任务
						if(!hasAssignMust && taskDefDomain.isMust()){
							mustTaskDefDomain = taskDefDomain;
							this.getEngine().getTaskManager().start(taskDefDomain, nodeInstanceDomain,mustSwimlaneList); 
							hasAssignMust = true;
						}
						//第一个非必要任务
						if(!hasAssignUnMust && !taskDefDomain.isMust()){
							this.getEngine().getTaskManager().start(taskDefDomain, nodeInstanceDomain,unMustSwimlaneList); 
							hasAssignUnMust = true;
							unMustTaskDefDomain = taskDefDomain;
						}
						if(hasAssignMust && hasAssignUnMust){
							break;
						}
					}
					//如果等待分配则创建默认任务实例
					if(!hasAssignMust){
						// When the node defines no must task, a persistent form task marked must
						// is created. It borrows the optional task's action value if one was
						// picked, is appended to the task list, and is started with the must
						// swimlanes.
						S_flow_task_defDomain taskDefDomain = new S_flow_task_defDomain();
						taskDefDomain.setAction_typeForm();
						taskDefDomain.setIs_must("Y");
						taskDefDomain.setNodeDefDomain(nodeDefDomain);
						taskDefDomain.setName("自动创建");
						if(unMustTaskDefDomain!=null){
							taskDefDomain.setAction_value(unMustTaskDefDomain.getAction_value());
						}
						taskDefDomain.insert();
						taskList.add(taskDefDomain);
						this.getEngine().getTaskManager().start(taskDefDomain, nodeInstanceDomain,mustSwimlaneList);  
						hasAssignMust = true;
					}
					if(!hasAssignUnMust){
						// This mirrors the block above for the optional kind. It borrows the must
						// task's action value, which is the one found in the loop, or none if the
						// must task was auto-created.
						S_flow_task_defDomain taskDefDomain = new S_flow_task_defDomain();
						taskDefDomain.setAction_typeForm();
						taskDefDomain.setIs_must("N");
						taskDefDomain.setNodeDefDomain(nodeDefDomain);
						taskDefDomain.setName("自动创建");
						if(mustTaskDefDomain!=null){
							taskDefDomain.setAction_value(mustTaskDefDomain.getAction_value());
						}
						taskDefDomain.insert();
						taskList.add(taskDefDomain);
						this.getEngine().getTaskManager().start(taskDefDomain, nodeInstanceDomain,unMustSwimlaneList);  
						hasAssignUnMust = true;
					}
					// This path never ends the node, so it waits for its tasks. End events fire
					// after the task starts succeed.
					executeEventList(wc,eventList,"end");
					return true;
				}catch(Throwable e){
					LOG.debug("process["+parentNodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+parentNodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeDefDomain.getName()+"] error");
					executeEventList(wc,eventList,"error");
					LOG.error(e);
					throw new WorkflowException(e);
				}finally{
					executeEventList(wc,eventList,"finally");
				}
			}else{//结束
				// With a null transition, end() on an end or end-join node sets the finish date
				// and ends the whole process.
				this.end(nodeInstanceDomain, null); 
				return true;
			}
		}finally{
			// Clearing happens before unlock and on every exit, including when hasStarted throws.
			hasAssign.set(null);
			//解锁
			WorkflowEngine.instance.getLockManager().unLock(parentNodeInstanceDomain.getProcInstanceDomain().getId(), "start", "node", String.valueOf(nodeDefDomain.getId()));
		}
	}

	
	
	/**
	 * 1、校验之前节点是否都到达
	 * 2、修改节点开始时间
	 * 3、执行节点事件 start
	 * 4、执行节点任务 TaskManager.start
	 * 5、如果节点下没任何任务、任务都非必要、节点为异步任务或结束节点，结束节点 end
	 * 6、执行节点end事件（错误执行error事件，之后不再执行end事件）
	 */
	public boolean start(S_flow_process_instanceDomain procInstanceDomain,
			S_flow_node_tran_instanceDomain tranInstanceDomain,S_flow_node_defDomain nodeDefDomain) {
		//加锁
		WorkflowEngine.instance.getLockManager().lock(procInstanceDomain.getId(), "start", "node", String.valueOf(nodeDefDomain.getId()));
		// The outer try only exists to release the lock on every exit, including the early
		// returns.
		try{
			//判断该节点之前是否已经开始且未结束
			if(this.hasStarted(procInstanceDomain,nodeDefDomain)){
				// This guard is the same as in the swimlane overload: an already running instance
				// of this node means nothing more to do.
				return true;
			}
			//下一节点实例
			S_flow_node_instanceDomain nodeInstanceDomain = getUnStartedNodeInstance(procInstanceDomain,nodeDefDomain);
			// A transition instance supplied by the caller gets its next node filled in and saved.
			// Null is allowed and just skips that link.
			if(tranInstanceDomain!=null){
				tranInstanceDomain.setNextNodeInstanceDomain(nodeInstanceDomain); 
				tranInstanceDomain.update();
			}
			//流程事件context
			WorkflowContext wc = new WorkflowContext(getEngine());
			wc.setProcInstanceDomain(procInstanceDomain);
			wc.setNodeDefDomain(nodeDefDomain);
			wc.setNodeInstanceDomain(nodeInstanceDomain);
			//节点来源是否合法校验
			if(!validate(procInstanceDomain,nodeInstanceDomain,wc)){
				return false;
			}
			//添加节点实例开始时间
			IbatisDao.getDao().update("S_flow_node_instance_exp_update_start_date", nodeInstanceDomain);

			// Events and tasks are loaded lazily from the definition, just as in the other
			// overloads.
			if(nodeDefDomain.getEventList() ==null){
				nodeDefDomain.load();
			}
			List eventList = nodeDefDomain.getEventList();
			// Start events fire outside the inner try block, so their failures are not followed by
			// error or finally events.
			executeEventList(wc,eventList,"start");
			LOG.debug("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] node["+nodeDefDomain.getName()+"] start");
			try{
				if(nodeDefDomain.getTaskList() == null){
					nodeDefDomain.load();
				}
				List taskList = nodeDefDomain.getTaskList(); 
				// Every task definition of the node is started, without swimlane lists. allUnMust
				// stays true when no task is must, including when the list is empty.
				boolean allUnMust = true;
				for(int i=0;i<taskList.size(); i++){
					S_flow_task_defDomain taskDefDomain = (S_flow_task_defDomain)taskList.get(i);
					if(taskDefDomain.isMust()){
						allUnMust = false;
					}
					this.getEngine().getTaskManager().start(taskDefDomain, nodeInstanceDomain);  
				}
				//如果没任务等待
				if(taskList.size() ==0 || nodeDefDomain.isAsync() || allUnMust
						|| nodeInstanceDomain.getNodeDefDomain().isEnd() || nodeInstanceDomain.getNodeDefDomain().isEndJoin()){
					// The node ends at once when nothing must be waited for. Example: two optional
					// tasks leave allUnMust true, so the node ends right after both tasks start.
					// end() with a null transition tries the node's transitions in order.
					this.end(nodeInstanceDomain,null);
				}
				// End events fire after end(), which may already have passed control onward within
				// this same call.
				executeEventList(wc,eventList,"end");
				return true;
			}catch(Throwable e){
				LOG.debug("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] node["+nodeDefDomain.getName()+"] error");
				executeEventList(wc,eventList,"error");
				LOG.error(e);
				throw new WorkflowException(e);
			}finally{
				executeEventList(wc,eventList,"finally");
			}
		}finally{
			//解锁
			WorkflowEngine.instance.getLockManager().unLock(procInstanceDomain.getId(), "start", "node", String.valueOf(nodeDefDomain.getId()));
		}
	}

	/*
	 * 验证是否可以开始节点
	 */
	private boolean validate(S_flow_process_instanceDomain procInstanceDomain,S_flow_node_instanceDomain nodeInstanceDomain,WorkflowContext wc) {
		// The result defaults to true: a node with no join role and no condition always passes.
		boolean passCondition = true;
		//汇聚或结束步骤校验是否所有路径都已经达到
		if(nodeInstanceDomain.getNodeDefDomain().isJoin() || nodeInstanceDomain.getNodeDefDomain().isJoinFork() || nodeInstanceDomain.getNodeDefDomain().isEndJoin()){
			// For join, join-fork and end-join nodes, a count query takes this instance's id and
			// the node definition id as a string. Any positive count means an incoming path has
			// not arrived, so the node does not start yet.
			Map paramMap = new HashMap();
			paramMap.put("next_node_instance_id", nodeInstanceDomain.getId());
			paramMap.put("next_node_def_id", String.valueOf(nodeInstanceDomain.getNodeDefDomain().getId()));
			if(IbatisDao.getDao().count("S_flow_node_instanceDomain_exp_select_count_join_parent_uncomein", paramMap) > 0){
				LOG.debug("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"][join] has't all node come on");
				//如果还有路径没达到则不执行后面的内容
				passCondition = false;
				// Returns before the condition checks, so conditions are evaluated only once all
				// paths have arrived.
				return false;
			}
		}
		// A null or empty condition type means there is no condition, and the join result stands.
		if(nodeInstanceDomain.getNodeDefDomain().getCondition_type() != null && !"".equals(nodeInstanceDomain.getNodeDefDomain().getCondition_type())){
			if("action".equals(nodeInstanceDomain.getNodeDefDomain().getCondition_type()) && nodeInstanceDomain.getNodeDefDomain().getCondition_value() != null && !"".equals(nodeInstanceDomain.getNodeDefDomain().getCondition_value())){
				// The class named in the condition value is instantiated on every check. An
				// exception from creating or running it is not caught here and propagates to the
				// start method.
				ConditionAction action = (ConditionAction)BeanHelper.newInstance(nodeInstanceDomain.getNodeDefDomain().getCondition_value());
				if(!action.execute(wc)){
					passCondition = false;
					LOG.debug("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] condition validate false");
				}
			}
			// A script result changes the outcome only when it is a Boolean; null or any other
			// type leaves the check passing. A failing script is logged and counts as false
			// instead of propagating.
			if("shell".equals(nodeInstanceDomain.getNodeDefDomain().getCondition_type())){
				S_flow_scriptDomain scriptDomain = nodeInstanceDomain.getNodeDefDomain().getConditionScriptDomain();
				try{
					Object result = ScriptHelper.execute(scriptDomain, wc);
					if(result!= null && result instanceof Boolean){
						passCondition = (Boolean)result;
						if(!passCondition){
							LOG.debug("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] condition validate false");
						}
					}
				}catch(Throwable e){
					passCondition = false;
					LOG.debug("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] condition validate false");
					LOG.error(e);
				}
			}
		}
		// Either true, or false from a failed action or script condition.
		return passCondition;
	}

	public void back(Long node_instance_id){
		// Loads the instance by id so the overload below works with a fully populated object.
		S_flow_node_instanceDomain nodeInstanceDomain = new S_flow_node_instanceDomain();
		nodeInstanceDomain.setId(node_instance_id);
		nodeInstanceDomain.load();
		this.back(nodeInstanceDomain);
	}
	
	public void back(S_flow_node_instanceDomain nodeInstanceDomain){
		// A null create date means the object was not loaded yet, and the lock below needs its
		// process instance.
		if(nodeInstanceDomain.getCreate_date() == null){
			nodeInstanceDomain.load();
		}
		//加锁
		WorkflowEngine.instance.getLockManager().lock(nodeInstanceDomain.getProcInstanceDomain().getId(), "back", "nodeinstance", String.valueOf(nodeInstanceDomain.getId()));
		try{
			S_flow_node_defDomain nodeDefDomain = nodeInstanceDomain.getNodeDefDomain();
			// Start and start-fork nodes, and instances that are already finished, cannot be
			// rolled back; the method returns quietly and the finally still unlocks.
			if(nodeDefDomain.isStart() || nodeDefDomain.isStartFork() || nodeInstanceDomain.isFinish()){
				return;
			}
			// The node's swimlane and task instances are removed before the node gets its finish
			// date, so it is closed with no open work.
			IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_swimlane_instance", nodeInstanceDomain);
			IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_task_instance", nodeInstanceDomain);
			IbatisDao.getDao().update("S_flow_node_instance_exp_update_finsish_date", nodeInstanceDomain);
			// For every incoming transition instance, a reverse transition instance is recorded
			// from this node to the parent. The parent's work is then reopened, unless the parent
			// is a start or start-fork node.
			List tranInstanceList= nodeInstanceDomain.getParentTranInstanceList(); 
			for(int i=0;i<tranInstanceList.size(); i++){
				S_flow_node_tran_instanceDomain tranInstanceDomain = (S_flow_node_tran_instanceDomain)tranInstanceList.get(i);
				// The reverse transition instance gets no transition definition, only its two node
				// instances.
				S_flow_node_tran_instanceDomain backTranInstanceDomain = new S_flow_node_tran_instanceDomain();
				backTranInstanceDomain.setNodeInstanceDomain(nodeInstanceDomain);
				backTranInstanceDomain.setNextNodeInstanceDomain(tranInstanceDomain.getNodeInstanceDomain());
				backTranInstanceDomain.insert();
				S_flow_node_defDomain parentNodeDefDomain =tranInstanceDomain.getNodeInstanceDomain().getNodeDefDomain();
				if(parentNodeDefDomain.isStart() || parentNodeDefDomain.isStartFork()){
					continue;
				}
				
				// The parent's tasks are read before insert(), so they reflect the parent instance
				// as loaded.
				List taskList = tranInstanceDomain.getNodeInstanceDomain().getAllTaskInstanceList();
				//回退节点实例时间
				S_flow_node_instanceDomain newNodeInstanceDomain = tranInstanceDomain.getNodeInstanceDomain();
				// Clearing the finish date makes the re-inserted parent instance open again.
				newNodeInstanceDomain.setFinish_date(null);
				newNodeInstanceDomain.insert();
				
				// Only start events fire for the reopened node and its tasks; end, error and
				// finally events are not run on this path.
				WorkflowContext wc = new WorkflowContext(getEngine());
				wc.setProcInstanceDomain(newNodeInstanceDomain.getProcInstanceDomain());
				wc.setNodeDefDomain(newNodeInstanceDomain.getNodeDefDomain());
				wc.setNodeInstanceDomain(newNodeInstanceDomain);
				executeEventList(wc,newNodeInstanceDomain.getNodeDefDomain().getEventList(),"start"); 
				for(int j=0;j<taskList.size();j++){
					S_flow_task_instanceDomain newTaskInstanceDomain = (S_flow_task_instanceDomain)taskList.get(j);
					List swimlaneInstanceList = newTaskInstanceDomain.getSwimlaneInstanceList();
					
					// Each task is re-pointed at the reopened node instance, its finish fields are
					// cleared, and it is inserted and given its start events.
					newTaskInstanceDomain.setNodeInstanceDomain(newNodeInstanceDomain);
					newTaskInstanceDomain.setFinish_date(null);
					newTaskInstanceDomain.setFinish_self(null);
					newTaskInstanceDomain.setFinish_user_id(null);
					newTaskInstanceDomain.insert();
					
					wc.setTaskInstanceDomain(newTaskInstanceDomain);
					executeEventList(wc,newTaskInstanceDomain.getTaskDefDomain().getEventList(),"start"); 
					// The swimlane instances read before the task insert are attached to the new
					// task and inserted again with their finish fields cleared.
					for(int k=0;k<swimlaneInstanceList.size() ;k++){
						S_flow_swimlane_instanceDomain swimlaneInstanceDomain = (S_flow_swimlane_instanceDomain)swimlaneInstanceList.get(k);
						swimlaneInstanceDomain.setTaskInstanceDomain(newTaskInstanceDomain);
						swimlaneInstanceDomain.setFinish_date(null);
						swimlaneInstanceDomain.setFinish_self(null);
						swimlaneInstanceDomain.insert();
					}
					// A reopened subflow task gets a new child process, as withdraw gives it.
					if(newTaskInstanceDomain.getTaskDefDomain().isActionTypeSubflow()){
						this.getEngine().getProcessManager().start(newTaskInstanceDomain.getId(), newTaskInstanceDomain.getTaskDefDomain().getAction_value(), newNodeInstanceDomain.getProcInstanceDomain().getMainpart_type(), newNodeInstanceDomain.getProcInstanceDomain().getMainpart_value());
					}
				}
			}
		}finally{
			//解锁
			WorkflowEngine.instance.getLockManager().unLock(nodeInstanceDomain.getProcInstanceDomain().getId(), "back", "nodeinstance", String.valueOf(nodeInstanceDomain.getId()));
		}
	}

	public void backDelete(S_flow_node_instanceDomain nodeInstanceDomain){
		// Loads the instance if needed so its definition and process are available for the lock
		// and the checks below.
		if(nodeInstanceDomain.getCreate_date() == null){
			nodeInstanceDomain.load();
		}
		//加锁
		WorkflowEngine.instance.getLockManager().lock(nodeInstanceDomain.getProcInstanceDomain().getId(), "back", "nodeinstance", String.valueOf(nodeInstanceDomain.getId()));
		try{
			S_flow_node_defDomain nodeDefDomain = nodeInstanceDomain.getNodeDefDomain();
			// The same guard as in back: start, start-fork and finished instances are left alone.
			if(nodeDefDomain.isStart() || nodeDefDomain.isStartFork() || nodeInstanceDomain.isFinish()){
				return;
			}
			List tranInstanceList= nodeInstanceDomain.getParentTranInstanceList(); 
			// Unlike back, every parent reached through an incoming transition is reopened in
			// place, including start and start-fork parents, and no reverse transition is
			// recorded.
			for(int i=0;i<tranInstanceList.size(); i++){
				S_flow_node_tran_instanceDomain tranInstanceDomain = (S_flow_node_tran_instanceDomain)tranInstanceList.get(i);
				S_flow_node_instanceDomain parentInstanceDomain = tranInstanceDomain.getNodeInstanceDomain();
				reStartNodeInstance(parentInstanceDomain);
			}
			// Deletion comes only after the parents are reopened.
			deleteNodeInstance(nodeInstanceDomain);
		}finally{
			//解锁
			WorkflowEngine.instance.getLockManager().unLock(nodeInstanceDomain.getProcInstanceDomain().getId(), "back", "nodeinstance", String.valueOf(nodeInstanceDomain.getId()));
		}
	}
	

	/**
	 * Three statements reopen the instance's swimlanes, tasks and node row in place. Old subflow
	 * data is then removed, and a fresh child process is started for each subflow task.
	 */
	private void reStartNodeInstance(S_flow_node_instanceDomain nodeInstanceDomain){
		IbatisDao.getDao().update("S_flow_node_instance_exp_restart_swimlane_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_restart_task_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_restart_node_instance", nodeInstanceDomain);
		deleteSubFlow(nodeInstanceDomain);
		// All task instances of the node are scanned, and only those whose definition has the
		// subflow action type start a child process, named by the task's action value.
		List taskInstanceList = nodeInstanceDomain.getAllTaskInstanceList();
		for(int i=0; i< taskInstanceList.size(); i++){
			S_flow_task_instanceDomain taskInstanceDomain =  (S_flow_task_instanceDomain)taskInstanceList.get(i);
			if(taskInstanceDomain.getTaskDefDomain().isActionTypeSubflow()){
				this.getEngine().getProcessManager().start(taskInstanceDomain.getId(), taskInstanceDomain.getTaskDefDomain().getAction_value(), nodeInstanceDomain.getProcInstanceDomain().getMainpart_type(), nodeInstanceDomain.getProcInstanceDomain().getMainpart_value());
			}
		}
	}
	
	
	/**
	 * Removes subflow data first, then swimlanes, task files, task ins rows, tasks and transition
	 * instances, and finally the node row.
	 */
	private void deleteNodeInstance(S_flow_node_instanceDomain nodeInstanceDomain){
		deleteSubFlow(nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_swimlane_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_task_instance_ins_file", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_task_instance_ins", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_task_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_node_tran_instance", nodeInstanceDomain);
		nodeInstanceDomain.delete();
		// The back events fire after deletion, using the node object still held in memory, so
		// handlers see its fields but not its database rows.
		List eventList = nodeInstanceDomain.getNodeDefDomain().getEventList();
		WorkflowContext wc = new WorkflowContext(getEngine());
		wc.setProcInstanceDomain(nodeInstanceDomain.getProcInstanceDomain());
		wc.setNodeInstanceDomain(nodeInstanceDomain);
		wc.setNodeDefDomain(nodeInstanceDomain.getNodeDefDomain());
		executeEventList(wc,eventList,"back");
	}

	
	/**
	 * Eight statements clear everything tied to subflow processes started from this node.
	 * Swimlanes, task files and tasks go first, then transitions, nodes and process variables, and
	 * the process instance rows go last.
	 */
	private void deleteSubFlow(S_flow_node_instanceDomain nodeInstanceDomain) {
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_subflow_swimlane_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_subflow_task_instance_ins_file", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_subflow_task_instance_ins", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_subflow_task_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_subflow_node_tran_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_subflow_node_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_subflow_proc_var_instance", nodeInstanceDomain);
		IbatisDao.getDao().update("S_flow_node_instance_exp_back_delete_subflow_proc_instance", nodeInstanceDomain);
	}





	/**
	 * 结束节点实例
	 */
	public void end(S_flow_node_instanceDomain nodeInstanceDomain, S_flow_node_defDomain nextNodeDefDomain,List mustSwimlaneList,List unMustSwimlaneList) {
		//加锁
		WorkflowEngine.instance.getLockManager().lock(nodeInstanceDomain.getProcInstanceDomain().getId(), "end", "nodeinstance", String.valueOf(nodeInstanceDomain.getId()));
		// The try block ensures the lock is released even when start or the process end throws.
		try{
			// Nothing happens when the instance is already finished or still has unfinished must
			// tasks.
			if(!doEndNodeInstance(nodeInstanceDomain)){
				return;
			}
			IbatisDao.getDao().update("S_flow_node_instance_exp_update_finsish_date", nodeInstanceDomain);
			//判断是否为结束节点
			if(!nodeInstanceDomain.getNodeDefDomain().isEnd() && !nodeInstanceDomain.getNodeDefDomain().isEndJoin()){
				// Non-end nodes hand control straight to the swimlane start overload with the
				// caller's next node and lists.
				start(nodeInstanceDomain,nextNodeDefDomain,mustSwimlaneList,unMustSwimlaneList);
			}else{//节点为结束节点，结束流程
				//结束节点
				LOG.debug("process["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] finish");
				// End and end-join nodes end the whole process instead of starting another node.
				this.getEngine().getProcessManager().end(nodeInstanceDomain.getProcInstanceDomain());
			}
		}finally{
			//解锁
			WorkflowEngine.instance.getLockManager().unLock(nodeInstanceDomain.getProcInstanceDomain().getId(), "end", "nodeinstance", String.valueOf(nodeInstanceDomain.getId()));
		}
	}

	/**
	 * 结束节点实例
	 */
	public void end(S_flow_node_instanceDomain nodeInstanceDomain, S_flow_node_tran_defDomain transitionDomain) {
		//加锁
		WorkflowEngine.instance.getLockManager().lock(nodeInstanceDomain.getProcInstanceDomain().getId(), "end", "nodeinstance", String.valueOf(nodeInstanceDomain.getId()));
		// The same lock-and-release pattern as the other end overload.
		try{
			// The same guard: an instance that is finished or still has open must tasks is not
			// ended again.
			if(!doEndNodeInstance(nodeInstanceDomain)){
				return;
			}
			//判断是否为结束节点
			if(!nodeInstanceDomain.getNodeDefDomain().isEnd() && !nodeInstanceDomain.getNodeDefDomain().isEndJoin()){
				//未指定连线或为分叉节点时，依次尝试所有连线
				if(transitionDomain == null || nodeInstanceDomain.getNodeDefDomain().isFork() || nodeInstanceDomain.getNodeDefDomain().isJoinFork() || nodeInstanceDomain.getNodeDefDomain().isStartFork()){
					List transitionDomainList = nodeInstanceDomain.getNodeDefDomain().getTransitionList();
					for(int i=0;i<transitionDomainList.size(); i++){ 
						S_flow_node_tran_defDomain transitionToDomain = (S_flow_node_tran_defDomain)transitionDomainList.get(i);
						//连线流转成功后如果不是分叉|汇聚|开始分叉节点就不再继续尝试后续连线
						if(this.getEngine().getTransitionManager().to(transitionToDomain, nodeInstanceDomain)  && !nodeInstanceDomain.getNodeDefDomain().isFork() && !nodeInstanceDomain.getNodeDefDomain().isJoinFork() && !nodeInstanceDomain.getNodeDefDomain().isStartFork()){
							break;
						}
					}  
				}else{
					// A transition named by the caller on a plain node is tried once, and its
					// result is ignored.
					this.getEngine().getTransitionManager().to(transitionDomain, nodeInstanceDomain);
				}
			}else{//节点为结束节点，结束流程
				//添加节点实例结束时间
				IbatisDao.getDao().update("S_flow_node_instance_exp_update_finsish_date", nodeInstanceDomain);
				//结束节点
				LOG.debug("process["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] finish");
				// Ending the process is left to the ProcessManager.
				this.getEngine().getProcessManager().end(nodeInstanceDomain.getProcInstanceDomain());
			}
		}finally{
			//解锁
			WorkflowEngine.instance.getLockManager().unLock(nodeInstanceDomain.getProcInstanceDomain().getId(), "end", "nodeinstance", String.valueOf(nodeInstanceDomain.getId()));
		}
	}

	
	/**
	 * Returns true only when this call actually finished the instance, which lets both end
	 * overloads stop on repeats.
	 */
	private boolean doEndNodeInstance(S_flow_node_instanceDomain nodeInstanceDomain) {
		// A null start date means the instance is not loaded, and isFinish() below needs its data.
		if(nodeInstanceDomain.getStart_date() == null){
			nodeInstanceDomain.load();
		}
		// Counts this instance's unfinished must tasks by its id; any count above zero blocks
		// ending.
		boolean isNotAllMustTaskFinished = IbatisDao.getDao().count("S_flow_task_instanceDomain_exp_select_count_must_task_unfinish", nodeInstanceDomain.getId())>0;
		//已经结束或必须任务未完成则不执行后续操作
		if(nodeInstanceDomain.isFinish() || isNotAllMustTaskFinished){
			if(isNotAllMustTaskFinished){//提醒没有处理完必须任务
				LOG.debug("process["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] has't finish all mush task");
			}
			if(nodeInstanceDomain.isFinish()){
				LOG.debug("process["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] has finished");
			}
			return false;
		}else{
			// Tasks are closed first, then their swimlanes, then the node's finish date.
			IbatisDao.getDao().update("S_flow_node_instance_exp_update_node_finsish_task", nodeInstanceDomain);
			IbatisDao.getDao().update("S_flow_node_instance_exp_update_node_finsish_task_swimlane", nodeInstanceDomain);
			IbatisDao.getDao().update("S_flow_node_instance_exp_update_finsish_date", nodeInstanceDomain);
			// The instance shows it too, so ending the same object again stops above.
			nodeInstanceDomain.setFinish_date(new java.util.Date());
		}
		return true;
	}
	

	/**
	 * Runs, in list order, only the events whose type equals the given string exactly. A null or
	 * empty list does nothing. The types used here are start, end, error, finally and back.
	 */
	private void executeEventList(WorkflowContext wc,List eventList,String type){
		if(eventList == null){
			return; 
		}else if(eventList.size() ==0){
			return;
		}
		for(int i=0;i<eventList.size(); i++){
			S_flow_eventDomain eventDomain = (S_flow_eventDomain)eventList.get(i);
			if(type.equals(eventDomain.getType())){
				this.getEngine().getEventManager().execute(eventDomain,wc);
			}
		}
	}

	
	
	/**
	 * Returns a new engine object on every call, so each getEngine() use works with its own
	 * instance.
	 */
	public WorkflowEngine getEngine() {
		return new BuiltWorkflowEngine();
	}



	/**
	 * Finds an unstarted instance of the node in the process. More than one throws; exactly one is
	 * reused; none leads to a new row being inserted. Example: an instance whose validation failed
	 * earlier never got a start date, so the next arrival at that node reuses it.
	 */
	private S_flow_node_instanceDomain getUnStartedNodeInstance(S_flow_process_instanceDomain procInstanceDomain, S_flow_node_defDomain nodeDefDomain) {
		S_flow_node_instanceDomain param = new S_flow_node_instanceDomain();
		param.setNodeDefDomain(nodeDefDomain);
		param.setProcInstanceDomain(procInstanceDomain);
		List list = IbatisDao.getDao().queryForList("S_flow_node_instanceDomain_exp_select_un_start", param);
		if(list.size() > 1){
			throw new WorkflowException("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] id["+procInstanceDomain.getId()+"] node["+nodeDefDomain.getName()+"] has more than one unstart node");
		}else if(list.size() == 1){
			return (S_flow_node_instanceDomain)list.get(0);
		}else{
			//新建节点实例,准备启动 
			S_flow_node_instanceDomain nodeInstanceDomain = new S_flow_node_instanceDomain();
			nodeInstanceDomain.setNodeDefDomain(nodeDefDomain);
			nodeInstanceDomain.setProcInstanceDomain(procInstanceDomain);
			nodeInstanceDomain.setMainpart_type(procInstanceDomain.getMainpart_type());
			nodeInstanceDomain.setMainpart_value(procInstanceDomain.getMainpart_value());
			nodeInstanceDomain.setProc_def_name(procInstanceDomain.getProcDefDomain().getName());
			nodeInstanceDomain.insert();
			return nodeInstanceDomain;
		}
	}

	

	
	/**
	 * Counts started but unfinished instances of the node definition in the process, passing both
	 * ids as they are. A count of 1 returns true and 0 returns false. A count of 2 or more throws,
	 * since the starts above allow only one running instance per node.
	 */
	public boolean hasStarted(S_flow_process_instanceDomain procInstanceDomain, S_flow_node_defDomain nodeDefDomain) {
		Map paramMap = new HashMap();
		paramMap.put("proc_instance_id", procInstanceDomain.getId());
		paramMap.put("node_def_id", nodeDefDomain.getId());
		int num = IbatisDao.getDao().count("S_flow_node_instanceDomain_exp_select_count_start_but_unfinished", paramMap);
		if(num==1){
			return true;
		}else if(num==0){
			return false;
		}else{
			throw new WorkflowException("process["+procInstanceDomain.getProcDefDomain().getName()+"] version["+procInstanceDomain.getProcDefDomain().getVersion()+"] id["+procInstanceDomain.getId()+"] node["+nodeDefDomain.getName()+"] has more than one started node");
		}
	}
}
