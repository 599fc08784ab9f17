/*
 * Writes a map of variables to a process instance: each existing variable whose name is a key gets
 * its value updated, and every remaining key is inserted as a new variable row.
 */
package org.norladex.wf.exe.impl.built;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_variableDomain;
import org.norladex.wf.exe.VariableManager;

public class VariableManagerImpl implements VariableManager {

	public WorkflowEngine getEngine() {
		return new BuiltWorkflowEngine();
	}

	public void save(Map variableMap, S_flow_process_instanceDomain procInstanceDomain) {
		// An empty or null map, or an instance without an id, returns without touching storage.
		if(variableMap == null || variableMap.size() == 0)
			return;
		if(procInstanceDomain == null || procInstanceDomain.getId() == null)
			return;
		// An empty variable list triggers a load of the instance before existing variables are
		// matched.
		if(procInstanceDomain.getVariableList() == null || procInstanceDomain.getVariableList().size() == 0){
			procInstanceDomain.load();
		}
		
		// Used only as a set of names already updated, so those keys are not inserted again.
		Map updatedNameMap = new HashMap();
		
		List existVariableList = procInstanceDomain.getVariableList();		
		for(int i=0;i<existVariableList.size();i++){
			S_flow_process_variableDomain variableDomain = (S_flow_process_variableDomain)existVariableList.get(i);
			if(variableDomain.getName() != null && !"".equals(variableDomain.getName()) && variableMap.containsKey(variableDomain.getName())){
				// Values are stored via String.valueOf, so a null map value becomes the text
				// "null"; with existing {a} and map {a:1, b:2}, a is updated to "1" and b is
				// inserted.
				variableDomain.setValue(String.valueOf(variableMap.get(variableDomain.getName())));
				variableDomain.updateNull();
				updatedNameMap.put(variableDomain.getName(), null);
			}
		}
		if(variableMap.size() > 0){
			Iterator keyIter = variableMap.keySet().iterator();
			while(keyIter.hasNext()){
				Object key = keyIter.next();
				// A key matching no existing variable name becomes a new row linked to this
				// process instance.
				if(!updatedNameMap.containsKey(key)){
					S_flow_process_variableDomain variableDomain = new S_flow_process_variableDomain();
					variableDomain.setProcInstanceDomain(procInstanceDomain);
					variableDomain.setName(String.valueOf(key));
					variableDomain.setValue(String.valueOf(variableMap.get(key)));
					variableDomain.insert();		
				}
			}
		}		
	}

}
