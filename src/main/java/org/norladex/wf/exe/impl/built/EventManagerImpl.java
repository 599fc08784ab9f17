/*
 * Runs an event's action in one of two ways: it instantiates a WorkflowAction class named by the
 * event and calls it with the context, or it evaluates the event's script in BeanShell with the
 * context bound.
 */
package org.norladex.wf.exe.impl.built;

import bsh.EvalError;
import bsh.Interpreter;

import org.norladex.util.BeanHelper;
import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.WorkflowAction;
import org.norladex.wf.engine.def.S_flow_eventDomain;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.exe.EventManager;

public class EventManagerImpl implements EventManager{

	public WorkflowEngine getEngine() {
		return new BuiltWorkflowEngine();
	}

	public void execute(S_flow_eventDomain eventDomain, WorkflowContext wc) {
		// A null action type triggers load() to fill the domain before it is read.
		if(eventDomain.getAction_type()==null){
			eventDomain.load();
		}
		// If the type is still missing after loading, the event has nothing to run, and any other
		// type also does nothing.
		if(eventDomain.getAction_type()==null||"".equals(eventDomain.getAction_type())){return;}
		
		
		// Type matching ignores case. action_value holds the class name passed to BeanHelper, and
		// the resulting object must be a WorkflowAction or the cast fails.
		if("action".equalsIgnoreCase(eventDomain.getAction_type())){
			WorkflowAction action=(WorkflowAction)BeanHelper.newInstance(eventDomain.getAction_value());
			action.execute(wc);
		}
		
		if("shell".equalsIgnoreCase(eventDomain.getAction_type())){
			
			Interpreter interpreter=new Interpreter();
			try{
				interpreter.set("context", wc);
				interpreter.eval(eventDomain.getActionScriptDomain().getContent());
			}catch(EvalError e){
				// The message shows the event target and action_value, while the evaluated text
				// came from the action script domain.
				throw new WorkflowException("error in execute event[target_type:"+eventDomain.getTarget_type()+
						",target_value:"+eventDomain.getTarget_value()+"] script["+
						eventDomain.getAction_value()+"]",e);
			}
		}
		
	}

}
