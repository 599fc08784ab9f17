package org.norladex.wf.engine.util;

import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.def.S_flow_task_defDomain;

class SwimlaneHelper {
	
	/**
	 * Adds one swimlane definition per comma-separated id in values, paired with the name at the
	 * same position in names.
	 */
	public static void insertSwimlane(S_flow_task_defDomain taskDefDomain,String type,String values,String names){
		if(values==null||"".equals(values)){
			return;
		}
		
		// Leading and trailing commas are stripped so no empty id is produced, e.g. ",7,9,"
		// becomes "7,9". The names are stripped the same way, so each id keeps its own name.
		while(values.startsWith(",")){
			values=values.substring(1);
		}
		while(values.endsWith(",")){
			values=values.substring(0,values.length()-1);
		}
		while(names.startsWith(",")){
			names=names.substring(1);
		}
		while(names.endsWith(",")){
			names=names.substring(0,names.length()-1);
		}
		
		String[]allIds=new String[1];
		if(values.indexOf(",")!=-1){
			allIds=values.split(",");
		}else{
			allIds[0]=values;
		}
		
		String[]allNames=new String[1];
		if(names.indexOf(",")!=-1){
			allNames=names.split(",");
		}else{
			allNames[0]=names;
		}
		
		for(int k=0;k<allIds.length;k++){
			S_flow_swimlane_defDomain swimlaneDomain=new S_flow_swimlane_defDomain();
			swimlaneDomain.setAssign_type(type);
			swimlaneDomain.setAssign_value(allIds[k]);
			// An id past the last name gets no name.
			swimlaneDomain.setAssign_name(k<allNames.length?allNames[k]:null);
			swimlaneDomain.setTaskDefDomain(taskDefDomain);
			// Inserts only when no equal row exists, so repeating a call adds no duplicates.
			if(swimlaneDomain.selectEqual().size()==0){
				swimlaneDomain.insert();
			}
		}
	}

}
