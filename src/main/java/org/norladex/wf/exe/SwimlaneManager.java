package org.norladex.wf.exe;

import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;

/**
 * Finds swimlane instances by mainpart and assignee, and ends them by object or by id.
 */
public interface SwimlaneManager {

	
	public S_flow_swimlane_instanceDomain getSwimlaneInstanceDomain(String mainpart_type, String mainpart_value,String assign_type,
																	String assign_value);
	
	public S_flow_swimlane_instanceDomain getSwimlaneInstanceAssign(String mainpart_type, String mainpart_value,String assign_value,
																	String sqlmapid);
	
	public boolean end(S_flow_swimlane_instanceDomain swimlaneInstanceDomain);
	
	public boolean end(Long swimlaneInstanceId);
	
}
