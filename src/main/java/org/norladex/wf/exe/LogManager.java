/*
 * Log service contract that only exposes its workflow engine.
 */
package org.norladex.wf.exe;

import org.norladex.wf.WorkflowEngine;

public interface LogManager {
	
	public WorkflowEngine getEngine();
	
}
