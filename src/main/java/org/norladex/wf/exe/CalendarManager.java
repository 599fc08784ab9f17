/*
 * Calendar service contract that only exposes its workflow engine.
 */
package org.norladex.wf.exe;

import org.norladex.wf.WorkflowEngine;

public interface CalendarManager {
	
	public WorkflowEngine getEngine();
	
	
}
