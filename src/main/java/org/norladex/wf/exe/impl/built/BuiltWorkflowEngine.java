/*
 * Hands out the engine's managers, built from the implementations in this package. Every getter
 * constructs a new manager object on each call, so no manager is cached or shared between calls,
 * and callers may request them in any order. The shown managers' getEngine in turn creates a fresh
 * BuiltWorkflowEngine rather than returning this one. Any state that a manager needs must
 * therefore live outside these objects; for example, LockManagerImpl keeps its locks in the
 * database.
 */
package org.norladex.wf.exe.impl.built;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.exe.CalendarManager;
import org.norladex.wf.exe.ContentManager;
import org.norladex.wf.exe.EventManager;
import org.norladex.wf.exe.LockManager;
import org.norladex.wf.exe.LogManager;
import org.norladex.wf.exe.NodeManager;
import org.norladex.wf.exe.ProcessManager;
import org.norladex.wf.exe.SwimlaneManager;
import org.norladex.wf.exe.TaskManager;
import org.norladex.wf.exe.TransitionManager;
import org.norladex.wf.exe.VariableManager;

public class BuiltWorkflowEngine implements WorkflowEngine {

	@Override
	public CalendarManager getCalendarManager() {
		return new CalendarManagerImpl();
	}

	@Override
	public ContentManager getContentManager() {
		return new ContentManagerImpl();
	}

	@Override
	public EventManager getEventManager() {
		return new EventManagerImpl();
	}

	@Override
	public LogManager getLogManager() {
		return new LogManagerImpl();
	}

	@Override
	public NodeManager getNodeManager() {
		return new NodeManagerImpl();
	}

	@Override
	public ProcessManager getProcessManager() {
		return new ProcessManagerImpl();
	}

	@Override
	public TaskManager getTaskManager() {
		return new TaskManagerImpl();
	}

	@Override
	public VariableManager getVariableManager() {
		return new VariableManagerImpl();
	}

	@Override
	public TransitionManager getTransitionManager() {
		return new TransitionManagerImpl();
	}

	@Override
	public SwimlaneManager getSwimlaneManager() {
		return new SwimlaneManagerImpl();
	}

	@Override
	public LockManager getLockManager() {
		return new LockManagerImpl();
	}

}
