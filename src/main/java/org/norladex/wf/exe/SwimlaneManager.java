package org.norladex.wf.exe;

import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;

/**
 * Finds swimlane instances by process, business and node key, and ends them by object or by id.
 */
public interface SwimlaneManager {

	
	public S_flow_swimlane_instanceDomain getSwimlaneInstanceDomain(String processKey, String businessKey,String nodeKey,
																	String compareType);
	
	public S_flow_swimlane_instanceDomain getSwimlaneInstanceAssign(String processKey, String businessKey,String nodeKey,
																	String ownerId);
	
	public boolean end(S_flow_swimlane_instanceDomain swimlaneInstanceDomain);
	
	public boolean end(Long swimlaneInstanceId);
	
}
