/*
 * Declares the workflow engine as one access point that hands out eleven separate managers, one
 * per area such as processes, nodes, tasks, variables, transitions, swimlanes and locks, and holds
 * a shared default engine.
 */
package org.norladex.wf;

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
import org.norladex.wf.exe.impl.built.BuiltWorkflowEngine;

/**
工作流引擎
*/


public interface WorkflowEngine{

  /**
   * Interface fields are implicitly public static final, so this single BuiltWorkflowEngine is
   * created once, when the interface is initialized, and every caller shares it.
   */
  public WorkflowEngine instance = new BuiltWorkflowEngine(); 
  public ProcessManager getProcessManager();
  public NodeManager getNodeManager();
  public TaskManager getTaskManager();
  public CalendarManager getCalendarManager();
  public ContentManager getContentManager();
  public EventManager getEventManager();
  public LogManager getLogManager();
  public VariableManager getVariableManager();
  public TransitionManager getTransitionManager();
  public SwimlaneManager getSwimlaneManager();
  public LockManager getLockManager();
}
