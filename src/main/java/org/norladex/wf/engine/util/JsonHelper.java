/*
 * Converts workflow process definitions in both directions between a JSON document and saved
 * domain rows. jsonTo parses the text and saves the process row first. insertNodes then saves each
 * node with its view row, tasks, swimlanes, scripts and events, and returns a map from JSON node
 * ids to saved ids. insertLines needs that map to save transitions, their view rows and bend
 * points. toJson walks a saved process and rebuilds the same shape: process properties, a node
 * list whose entries carry property lists, and a line list filled from each node's outgoing
 * transitions. Every property list holds maps with id, text and value keys, and both directions
 * share the p_p_, n_p_, n_p_t_<1-4>_ and l_p_ ids.
 */
package org.norladex.wf.engine.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.def.S_flow_eventDomain;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_process_defDomain;
import org.norladex.wf.engine.def.S_flow_scriptDomain;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.def.S_flow_task_defDomain;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.view.domain.S_flow_view_nodeDomain;
import org.norladex.wf.view.domain.S_flow_view_node_tranDomain;
import org.norladex.wf.view.domain.S_flow_view_node_tran_polydotDomain;
import org.stringtree.json.JSONReader;
import org.stringtree.json.JSONWriter;

/**
 * 流程定义与json之间的转换帮助类
 */
public class JsonHelper {

    /**
     * Builds and saves a complete process definition from JSON text and returns the saved process
     * row. The order of saves is required. The process is inserted before any node so nodes can be
     * attached to it. Nodes come before lines because insertLines resolves each line's endpoints
     * only through the id map that insertNodes returns.
     */
    public static S_flow_process_defDomain jsonTo(String jsonString) {
        // Null or empty text is rejected before parsing; any other text goes straight to the JSON
        // reader.
        if (jsonString == null || "".equals(jsonString)) {
            throw new WorkflowException("json String is null");
        }
        JSONReader jsonReader = new JSONReader();
        // The top level must be a JSON object; a top-level array or scalar would fail this cast
        // with a ClassCastException.
        Map jsonMap = (Map) jsonReader.read(jsonString);
        // All three sections must be present, but an empty list still passes, so a process with no
        // nodes or no lines is accepted.
        if (jsonMap.get("nodes") == null || jsonMap.get("lines") == null || jsonMap.get("property") == null) {
            throw new WorkflowException("invalidate format of json String");
        }

        S_flow_process_defDomain processDefDomain = new S_flow_process_defDomain();
        // Process properties arrive as a list of maps, each with an id naming a field and a value.
        // Ids not matched below, such as p_p_id and p_p_version written by toJson, are ignored.
        List procPropertyList = (List) jsonMap.get("property");
        for (int i = 0; i < procPropertyList.size(); i++) {
            Map propertyMap = (Map) procPropertyList.get(i);
            // String.valueOf gives text for any JSON value, so a numeric value such as 30 reaches
            // the setters as "30".
            String id = String.valueOf(propertyMap.get("id"));
            String value = String.valueOf(propertyMap.get("value"));

            if ("p_p_mainpart_type".equals(id)) {
                if (value != null && !"".equals(value)) {
                    processDefDomain.setMainpart_type(value);
                }
            }

            if ("p_p_time_limit_type".equals(id)) {
                if (value != null && !"".equals(value)) {
                    processDefDomain.setTime_limit_type(value);
                }
            }

            // The time limit is kept only when the whole text parses as a long: "30" becomes 30L,
            // while "1.5" or "two" leave the field unset.
            if ("p_p_time_limit_value".equals(id)) {
                if (value != null && !"".equals(value) && isNumber(value)) {
                    processDefDomain.setTime_limit_value(getLong(value));
                }
            }

            if ("p_p_is_auto".equals(id)) {
                if (value != null && !"".equals(value)) {
                    processDefDomain.setIs_auto(value);
                }
            }

            if ("p_p_description".equals(id)) {
                if (value != null && !"".equals(value)) {
                    processDefDomain.setDescription(value);
                }
            }

            // The name read here keys the version lookup after the loop, so it must be set before
            // getNextVersion is called.
            if ("p_p_name".equals(id)) {
                if (value != null && !"".equals(value)) {
                    processDefDomain.setName(value);
                }
            }
        }
        // count is stored as text as given, and toJson writes it back under the same key.
        String count = String.valueOf(jsonMap.get("count"));
        if (count != null && !"".equals(count)) {
            processDefDomain.setNode_num(count);
        }
        // Every save creates a new version of the named process. The version comes from the
        // process manager's next version for that name, and no version from the input is used.
        processDefDomain.setVersion(WorkflowEngine.instance.getProcessManager()
            .getNextVersion(processDefDomain.getName()));
        // is_auto falls back to N when no p_p_is_auto value was given.
        if (processDefDomain.getIs_auto() == null || "".equals(processDefDomain.getIs_auto())) {
            processDefDomain.setIs_auto("N");
        }
        // Inserted before the nodes, so the nodes saved next are attached to a process row that
        // already exists.
        processDefDomain.insert();

        //nodes
        List nodesList = (List) jsonMap.get("nodes");
        // The returned map goes from each JSON node id to the saved node's id. It is the only link
        // insertLines has from a line's endpoints to real node rows.
        Map mapping = insertNodes(processDefDomain, nodesList);

        //lines
        List linesList = (List) jsonMap.get("lines");
        insertLines(processDefDomain, linesList, mapping);

        return processDefDomain;
    }

    /**
     * Saves each JSON line as a transition row, a view row with its geometry, its bend points and,
     * where given, a condition script. Each line is first inserted as a plain link to the saved id
     * of its to node. Its property list is then applied, and the transition and view rows are
     * written again with update. The from and to values must equal node ids used in the same
     * document, because they are resolved only through mapping.
     */
    private static void insertLines(S_flow_process_defDomain processDefDomain, List linesList, Map mapping) {
        for (int i = 0; i < linesList.size(); i++) {
            Map tranMap = (Map) linesList.get(i);

            S_flow_node_tran_defDomain tranDefDomain = new S_flow_node_tran_defDomain();
            S_flow_node_defDomain from = new S_flow_node_defDomain();
            // The lookup uses the text form of the from value, while insertNodes stored node ids
            // as read. It therefore matches when JSON node ids are strings such as node_3.
            from.setId((Long) mapping.get(String.valueOf(tranMap.get("from"))));
            S_flow_node_defDomain to = new S_flow_node_defDomain();
            to.setId((Long) mapping.get(String.valueOf(tranMap.get("to"))));
            // Every transition starts as a plain link to a node; l_p_to_type and l_p_to_value in
            // the line's properties may set another target type and value.
            tranDefDomain.setTo_typePlain();
            tranDefDomain.setNodeDefDomain(from);
            // The target is stored as the text of the saved id, for example "12". toJson shows it
            // as node_12 when the view row names no endpoint.
            tranDefDomain.setTo_value(String.valueOf(to.getId()));
            tranDefDomain.setName(String.valueOf(tranMap.get("name")));
            // Inserted before the view row so that row can refer to it.
            tranDefDomain.insert();

            //插入关于连线的显示
            S_flow_view_node_tranDomain nodeTranViewDomain = new S_flow_view_node_tranDomain();
            nodeTranViewDomain.setTranDefDomain(tranDefDomain);
            nodeTranViewDomain.setType(String.valueOf(tranMap.get("type")));
            // fromx and fromy are optional and are left unset when absent. tox, toy and number
            // always pass through getFloat or getLong, which give null for missing or unparsable
            // values.
            if (tranMap.get("fromx") != null) {
                nodeTranViewDomain.setFromx(getFloat(tranMap.get("fromx")));
            }
            if (tranMap.get("fromy") != null) {
                nodeTranViewDomain.setFromy(getFloat(tranMap.get("fromy")));
            }
            // The JSON number key is kept as the view row's idx, and toJson writes it back as
            // number.
            nodeTranViewDomain.setIdx(getLong(tranMap.get("number")));
            nodeTranViewDomain.setShape(String.valueOf(tranMap.get("shape")));
            nodeTranViewDomain.setTox(getFloat(tranMap.get("tox")));
            nodeTranViewDomain.setToy(getFloat(tranMap.get("toy")));
            // Endpoints are stored as node_ plus the saved id, the same form toJson uses for node
            // ids, so a reloaded document connects lines to the right nodes.
            nodeTranViewDomain.setFrom_node("node_" + from.getId());
            nodeTranViewDomain.setTo_node("node_" + to.getId());

            nodeTranViewDomain.insert();

            //polydot
            List polydotList = (List) tranMap.get("polydot");
            if (polydotList != null) {
                for (int j = 0; j < polydotList.size(); j++) {
                    Map polydotMap = (Map) polydotList.get(j);
                    S_flow_view_node_tran_polydotDomain polydotDomain = new S_flow_view_node_tran_polydotDomain();
                    polydotDomain.setTranViewDomain(nodeTranViewDomain);
                    polydotDomain.setX(getFloat(polydotMap.get("x")));
                    polydotDomain.setY(getFloat(polydotMap.get("y")));
                    polydotDomain.insert();
                }
            }

            //property
            List propertyList = (List) tranMap.get("property");
            if (propertyList != null) {
                for (int j = 0; j < propertyList.size(); j++) {
                    Map propertyMap = (Map) propertyList.get(j);
                    String id = (String) propertyMap.get("id");
                    String value = (String) propertyMap.get("value");
                    if ("l_p_condition_type".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            tranDefDomain.setCondition_type(value);
                        }
                    }
                    if ("l_p_condition_value".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            tranDefDomain.setCondition_value(value);
                        }
                    }
                    if ("l_p_html".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            tranDefDomain.setHtml(value);
                        }
                    }
                    if ("l_p_action".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            tranDefDomain.setAction(value);
                        }
                    }
                    if ("l_p_is_auto".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            tranDefDomain.setIs_auto(value);
                        }
                    }
                    if ("l_p_description".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            tranDefDomain.setDescription(value);
                        }
                    }
                    // to_type and to_value are trimmed, so surrounding spaces in the field do not
                    // reach the stored target.
                    if ("l_p_to_type".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            tranDefDomain.setTo_type(value.trim());
                        }
                    }
                    if ("l_p_to_value".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            tranDefDomain.setTo_value(value.trim());
                        }
                    }
                }
                // For a plain target an l_p_to_value is dropped again. The update below writes
                // only non-null fields, so the stored to_value keeps the target id set above.
                if (tranDefDomain.isTo_typePlain()) {
                    tranDefDomain.setTo_value(null);
                }
            }
            // A non-empty condition value is kept, and when its type marks a script the text is
            // moved into a beanshell script row. With no condition value, the condition type is
            // set back to null.
            if (tranDefDomain.getCondition_value() != null && !"".equals(tranDefDomain.getCondition_value())) {
                if (tranDefDomain.isConditionScript()) {
                    S_flow_scriptDomain scriptDomain = new S_flow_scriptDomain();
                    scriptDomain.setTypeBeanshell();
                    scriptDomain.setContent(tranDefDomain.getCondition_value());
                    scriptDomain.insert();
                    // For example, a script condition stored as script row 42 leaves
                    // condition_value as "42". toJson reads the content back through
                    // getConditionScriptDomain.
                    tranDefDomain.setCondition_value(String.valueOf(scriptDomain.getId()));
                }
            } else {
                tranDefDomain.setCondition_type(null);
            }
            // is_auto falls back to N when the line gave no l_p_is_auto value.
            if (tranDefDomain.getIs_auto() == null || "".equals(tranDefDomain.getIs_auto())) {
                tranDefDomain.setIs_auto("N");
            }
            // Both rows were inserted before the properties were read, so these updates carry the
            // property values, the condition script id and the is_auto default.
            tranDefDomain.update();
            nodeTranViewDomain.update();
        }
    }

    /**
     * Saves every JSON node and everything attached to it, and returns a map from each JSON node
     * id to the saved node id. Per node the steps run in a fixed order: node row, view row, up to
     * four task rows, then one pass over the properties, and finally updates of the node and its
     * tasks. The property pass fills node fields, task fields, swimlanes, condition scripts and
     * events. Tasks must exist before that pass because addTask's swimlane inserts refer to them,
     * and the node must exist because events store its id.
     */
    private static Map insertNodes(S_flow_process_defDomain processDefDomain, List nodesList) {
        Map mapping = new HashMap();
        for (int i = 0; i < nodesList.size(); i++) {
            S_flow_node_defDomain nodeDefDomain = new S_flow_node_defDomain();
            Map nodeMap = (Map) nodesList.get(i);
            nodeDefDomain.setName(String.valueOf(nodeMap.get("name")));
            nodeDefDomain.setName(String.valueOf(nodeMap.get("name")));
            nodeDefDomain.setProcessDefDomain(processDefDomain);

            // The property list may be absent; each use below checks for null, and hasTask and
            // getPropertyValues also accept null.
            List propertyList = (List) nodeMap.get("property");
            if (propertyList != null) {
                for (int j = 0; j < propertyList.size(); j++) {
                    Map propertyMap = (Map) propertyList.get(j);
                    String id = String.valueOf(propertyMap.get("id"));
                    String value = String.valueOf(propertyMap.get("value"));
                    // The type comes from the first non-empty n_p_type before the insert, so the
                    // node row carries it from the start. The later pass sets it again, and the
                    // last such entry wins there.
                    if ("n_p_type".equals(id)) {
                        if (value != null && !"".equals(value)) {
                            nodeDefDomain.setType(value);
                            break;
                        }
                    }
                }
            }
            nodeDefDomain.insert();
            // Keys are the JSON ids as read. A later duplicate id overwrites an earlier one, and
            // lines naming it resolve to the later node.
            mapping.put(nodeMap.get("id"), nodeDefDomain.getId());

            // Each node gets one view row with its position and size, and getLong turns missing or
            // non-integer values into null. toJson skips any node whose view row cannot be loaded,
            // so this row is what makes the node appear again.
            S_flow_view_nodeDomain viewNodeDomain = new S_flow_view_nodeDomain();
            viewNodeDomain.setHeight(getLong(nodeMap.get("height")));
            viewNodeDomain.setIdx(getLong(nodeMap.get("number")));
            viewNodeDomain.setLeft(getLong(nodeMap.get("left")));
            viewNodeDomain.setShape(String.valueOf(nodeMap.get("shape")));
            viewNodeDomain.setTop(getLong(nodeMap.get("top")));
            viewNodeDomain.setType(String.valueOf(nodeMap.get("type")));
            viewNodeDomain.setWidth(getLong(nodeMap.get("width")));
            viewNodeDomain.setNodeDefDomain(nodeDefDomain);
            viewNodeDomain.insert();

            // task
            S_flow_task_defDomain taskDef1Domain = new S_flow_task_defDomain();
            S_flow_task_defDomain taskDef2Domain = new S_flow_task_defDomain();
            S_flow_task_defDomain taskDef3Domain = new S_flow_task_defDomain();
            S_flow_task_defDomain taskDef4Domain = new S_flow_task_defDomain();

            // Slot 1 first copies the name, action type, is_must and display name from the
            // properties. If that gives no name, the display name is used as the name. For
            // example, an entry with only n_p_t_1_display_name set to Review gives a task named
            // Review.
            if (hasTask(propertyList, "n_p_t_1_name") || hasTask(propertyList, "n_p_t_1_display_name")) {
                taskDef1Domain.setNodeDefDomain(nodeDefDomain);
                if (propertyList != null) {
                    for (int j = 0; j < propertyList.size(); j++) {
                        Map propertyMap = (Map) propertyList.get(j);
                        // String.valueOf turns a missing value into the text null, so these checks
                        // reject that text as if it were empty.
                        String id = String.valueOf(propertyMap.get("id"));
                        String value = String.valueOf(propertyMap.get("value"));
                        if ("n_p_t_1_name".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef1Domain.setName(value);
                            }
                        }
                        if ("n_p_t_1_action_type".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef1Domain.setAction_type(value);
                            }
                        }
                        if ("n_p_t_1_is_must".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef1Domain.setIs_must(value);
                            }
                        }
                        if ("n_p_t_1_display_name".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef1Domain.setDisplay_name(value);
                            }
                        }
                    }
                    if (taskDef1Domain.getName() == null || "".equals(taskDef1Domain.getName())) {
                        for (int j = 0; j < propertyList.size(); j++) {
                            Map propertyMap = (Map) propertyList.get(j);
                            String id = String.valueOf(propertyMap.get("id"));
                            String value = String.valueOf(propertyMap.get("value"));
                            if ("n_p_t_1_display_name".equals(id)) {
                                if (value != null && !"".equals(value) && !"null".equals(value)) {
                                    taskDef1Domain.setName(value);
                                    taskDef1Domain.setDisplay_name(value);
                                }
                            }
                        }
                    }
                }
                taskDef1Domain.insert();
            }
            // Slots 2 to 4 follow the same steps as slot 1 with their own prefix. Their fallback
            // copies the display name into the name only, since the first loop already set the
            // display name from the same entry.
            if (hasTask(propertyList, "n_p_t_2_name") || hasTask(propertyList, "n_p_t_2_display_name")) {
                taskDef2Domain.setNodeDefDomain(nodeDefDomain);
                if (propertyList != null) {
                    for (int j = 0; j < propertyList.size(); j++) {
                        Map propertyMap = (Map) propertyList.get(j);
                        String id = String.valueOf(propertyMap.get("id"));
                        String value = String.valueOf(propertyMap.get("value"));
                        if ("n_p_t_2_name".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef2Domain.setName(value);
                            }
                        }
                        if ("n_p_t_2_action_type".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef2Domain.setAction_type(value);
                            }
                        }
                        if ("n_p_t_2_is_must".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef2Domain.setIs_must(value);
                            }
                        }
                        if ("n_p_t_2_display_name".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef2Domain.setDisplay_name(value);
                            }
                        }
                    }
                    if (taskDef2Domain.getName() == null || "".equals(taskDef2Domain.getName())) {
                        for (int j = 0; j < propertyList.size(); j++) {
                            Map propertyMap = (Map) propertyList.get(j);
                            String id = String.valueOf(propertyMap.get("id"));
                            String value = String.valueOf(propertyMap.get("value"));
                            if ("n_p_t_2_display_name".equals(id)) {
                                if (value != null && !"".equals(value) && !"null".equals(value)) {
                                    taskDef2Domain.setName(value);
                                }
                            }
                        }
                    }
                }
                taskDef2Domain.insert();
            }
            if (hasTask(propertyList, "n_p_t_3_name") || hasTask(propertyList, "n_p_t_3_display_name")) {
                taskDef3Domain.setNodeDefDomain(nodeDefDomain);
                if (propertyList != null) {
                    for (int j = 0; j < propertyList.size(); j++) {
                        Map propertyMap = (Map) propertyList.get(j);
                        String id = String.valueOf(propertyMap.get("id"));
                        String value = String.valueOf(propertyMap.get("value"));
                        if ("n_p_t_3_name".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef3Domain.setName(value);
                            }
                        }
                        if ("n_p_t_3_action_type".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef3Domain.setAction_type(value);
                            }
                        }
                        if ("n_p_t_3_is_must".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef3Domain.setIs_must(value);
                            }
                        }
                        if ("n_p_t_3_display_name".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef3Domain.setDisplay_name(value);
                            }
                        }
                    }
                    if (taskDef3Domain.getName() == null || "".equals(taskDef3Domain.getName())) {
                        for (int j = 0; j < propertyList.size(); j++) {
                            Map propertyMap = (Map) propertyList.get(j);
                            String id = String.valueOf(propertyMap.get("id"));
                            String value = String.valueOf(propertyMap.get("value"));
                            if ("n_p_t_3_display_name".equals(id)) {
                                if (value != null && !"".equals(value) && !"null".equals(value)) {
                                    taskDef3Domain.setName(value);
                                }
                            }
                        }
                    }
                }
                // Only a slot with a name or display name is inserted here. addTask fills its
                // action value, time limit, is_all and is_claim later, and updateTask saves them
                // when the slot has a name.
                taskDef3Domain.insert();
            }
            if (hasTask(propertyList, "n_p_t_4_name") || hasTask(propertyList, "n_p_t_4_display_name")) {
                taskDef4Domain.setNodeDefDomain(nodeDefDomain);
                if (propertyList != null) {
                    for (int j = 0; j < propertyList.size(); j++) {
                        Map propertyMap = (Map) propertyList.get(j);
                        String id = String.valueOf(propertyMap.get("id"));
                        String value = String.valueOf(propertyMap.get("value"));
                        if ("n_p_t_4_name".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef4Domain.setName(value);
                            }
                        }
                        if ("n_p_t_4_action_type".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef4Domain.setAction_type(value);
                            }
                        }
                        if ("n_p_t_4_is_must".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef4Domain.setIs_must(value);
                            }
                        }
                        if ("n_p_t_4_display_name".equals(id)) {
                            if (value != null && !"".equals(value) && !"null".equals(value)) {
                                taskDef4Domain.setDisplay_name(value);
                            }
                        }
                    }
                    if (taskDef4Domain.getName() == null || "".equals(taskDef4Domain.getName())) {
                        for (int j = 0; j < propertyList.size(); j++) {
                            Map propertyMap = (Map) propertyList.get(j);
                            String id = String.valueOf(propertyMap.get("id"));
                            String value = String.valueOf(propertyMap.get("value"));
                            if ("n_p_t_4_display_name".equals(id)) {
                                if (value != null && !"".equals(value) && !"null".equals(value)) {
                                    taskDef4Domain.setName(value);
                                }
                            }
                        }
                    }
                }
                taskDef4Domain.insert();
            }
            //assignSwimlane
            S_flow_swimlane_defDomain assignSwimlane1Domain = new S_flow_swimlane_defDomain();
            assignSwimlane1Domain.setTaskDefDomain(taskDef1Domain);
            S_flow_swimlane_defDomain assignSwimlane2Domain = new S_flow_swimlane_defDomain();
            assignSwimlane2Domain.setTaskDefDomain(taskDef2Domain);
            S_flow_swimlane_defDomain assignSwimlane3Domain = new S_flow_swimlane_defDomain();
            assignSwimlane3Domain.setTaskDefDomain(taskDef3Domain);
            S_flow_swimlane_defDomain assignSwimlane4Domain = new S_flow_swimlane_defDomain();
            assignSwimlane4Domain.setTaskDefDomain(taskDef4Domain);

            // A single pass handles node fields, all four task slots and events. Since addTask
            // sees one property at a time, entries whose meaning depends on another entry rely on
            // their order in the list.
            if (propertyList != null) {
                for (int j = 0; j < propertyList.size(); j++) {
                    Map propertyMap = (Map) propertyList.get(j);
                    String id = String.valueOf(propertyMap.get("id"));
                    String value = String.valueOf(propertyMap.get("value"));

                    // An action condition keeps its value as given. A script condition is saved as
                    // a beanshell script row, and the node keeps that row's id. If both entries
                    // have values, the later one in the list decides the stored type and value.
                    if ("n_p_condition_action".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            nodeDefDomain.setCondition_typeAction();
                            nodeDefDomain.setCondition_value(value);
                        }
                    }
                    if ("n_p_condition_script".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            nodeDefDomain.setCondition_typeShell();
                            S_flow_scriptDomain scriptDomain = new S_flow_scriptDomain();
                            scriptDomain.setContent(value);
                            scriptDomain.setTypeBeanshell();
                            scriptDomain.insert();
                            nodeDefDomain.setCondition_value(String.valueOf(scriptDomain.getId()));
                        }
                    }
                    // Set again here, so when several n_p_type entries have values, the last one
                    // replaces the first one used before the insert.
                    if ("n_p_type".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            nodeDefDomain.setType(value);
                        }
                    }
                    if ("n_p_is_async".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            nodeDefDomain.setIs_async(value);
                        }
                    }
                    if ("n_p_is_public".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            nodeDefDomain.setIs_public(value);
                        }
                    }
                    if ("n_p_description".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            nodeDefDomain.setDescription(value);
                        }
                    }
                    // Each property is offered to all four slots. addTask acts only on ids with
                    // its own n_p_t_<seq>_ prefix, so three of the four calls do nothing for a
                    // given entry.
                    addTask(propertyList, taskDef1Domain, assignSwimlane1Domain, id, value, "1");
                    addTask(propertyList, taskDef2Domain, assignSwimlane2Domain, id, value, "2");
                    addTask(propertyList, taskDef3Domain, assignSwimlane3Domain, id, value, "3");
                    addTask(propertyList, taskDef4Domain, assignSwimlane4Domain, id, value, "4");

                    // Each event entry with a value adds one event row pointing at this node by
                    // its saved id, with the value stored as the action. Events are inserted at
                    // once and are not updated later in this method.
                    if ("n_p_start".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            S_flow_eventDomain eventDomain = new S_flow_eventDomain();
                            eventDomain.setTypeStart();
                            eventDomain.setTarget_typeNode();
                            eventDomain.setTarget_value(String.valueOf(nodeDefDomain.getId()));
                            eventDomain.setAction_typeAction();
                            eventDomain.setAction_value(value);
                            eventDomain.insert();
                        }
                    }

                    // End, error, finally and back events are built the same way as start and
                    // differ only in the event type.
                    if ("n_p_end".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            S_flow_eventDomain eventDomain = new S_flow_eventDomain();
                            eventDomain.setTypeEnd();
                            eventDomain.setTarget_typeNode();
                            eventDomain.setTarget_value(String.valueOf(nodeDefDomain.getId()));
                            eventDomain.setAction_typeAction();
                            eventDomain.setAction_value(value);
                            eventDomain.insert();
                        }
                    }

                    if ("n_p_error".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            S_flow_eventDomain eventDomain = new S_flow_eventDomain();
                            eventDomain.setTypeError();
                            eventDomain.setTarget_typeNode();
                            eventDomain.setTarget_value(String.valueOf(nodeDefDomain.getId()));
                            eventDomain.setAction_typeAction();
                            eventDomain.setAction_value(value);
                            eventDomain.insert();
                        }
                    }
                    if ("n_p_finally".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            S_flow_eventDomain eventDomain = new S_flow_eventDomain();
                            eventDomain.setTypeFinally();
                            eventDomain.setTarget_typeNode();
                            eventDomain.setTarget_value(String.valueOf(nodeDefDomain.getId()));
                            eventDomain.setAction_typeAction();
                            eventDomain.setAction_value(value);
                            eventDomain.insert();
                        }
                    }
                    if ("n_p_back".equals(id)) {
                        if (value != null && !"".equals(value) && !"null".equals(value)) {
                            S_flow_eventDomain eventDomain = new S_flow_eventDomain();
                            eventDomain.setTypeBack();
                            eventDomain.setTarget_typeNode();
                            eventDomain.setTarget_value(String.valueOf(nodeDefDomain.getId()));
                            eventDomain.setAction_typeAction();
                            eventDomain.setAction_value(value);
                            eventDomain.insert();
                        }
                    }
                }

            }
            // These defaults apply only when the property pass gave no value.
            if (nodeDefDomain.getIs_async() == null || "".equals(nodeDefDomain.getIs_async())) {
                nodeDefDomain.setIs_async("N");
            }
            if (nodeDefDomain.getIs_public() == null || "".equals(nodeDefDomain.getIs_public())) {
                nodeDefDomain.setIs_public("N");
            }
            // The node row is updated after the pass so that the condition, type, async, public
            // and description values reach it.
            nodeDefDomain.update();
            // Tasks are updated last, so every field addTask set during the pass, the defaults and
            // any action script id are written.
            updateTask(propertyList, taskDef1Domain, "1");
            updateTask(propertyList, taskDef2Domain, "2");
            updateTask(propertyList, taskDef3Domain, "3");
            updateTask(propertyList, taskDef4Domain, "4");
        }
        return mapping;
    }

    /**
     * Sets is_claim to N and is_must to Y when they are unset, stores a shell task's script, then
     * saves the task. It does nothing unless the node has a non-empty n_p_t_<seq>_name, and the
     * task must already have been inserted.
     */
    private static void updateTask(List propertyList, S_flow_task_defDomain taskDef1Domain, String seq) {
        if (hasTask(propertyList, "n_p_t_" + seq + "_name")) {
            if (taskDef1Domain.getIs_claim() == null || "".equals(taskDef1Domain.getIs_claim())) {
                taskDef1Domain.setIs_claim("N");
            }
            if (taskDef1Domain.getIs_must() == null || "".equals(taskDef1Domain.getIs_must())) {
                taskDef1Domain.setIs_must("Y");
            }
            // A shell task's script is saved as its own beanshell row, and action_value keeps
            // that row's id, as for conditions and shell assignees.
            if (taskDef1Domain.isActionScript() && taskDef1Domain.getAction_value() != null) {
                S_flow_scriptDomain scriptDomain = new S_flow_scriptDomain();
                scriptDomain.setContent(taskDef1Domain.getAction_value());
                scriptDomain.setTypeBeanshell();
                scriptDomain.insert();
                taskDef1Domain.setAction_value(String.valueOf(scriptDomain.getId()));
            }
            taskDef1Domain.update();
        }
    }

    /**
     * Applies one property id and value to task slot seq and its swimlane object, and is called
     * once per property per slot. Plain task fields are set whenever the id matches. Assignee rows
     * are inserted only when the slot has a usable n_p_t_<seq>_name, and those inserts need the
     * task row to exist already.
     */
    private static void addTask(List propertyList, S_flow_task_defDomain taskDefDomain,
                                S_flow_swimlane_defDomain assignSwimlaneDomain, String id, String value, String seq) {
        if (("n_p_t_" + seq + "_name").equals(id)) {
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                taskDefDomain.setName(value);
            }
        }
        if (("n_p_t_" + seq + "_action_type").equals(id)) {
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                taskDefDomain.setAction_type(value);
            }
        }
        if (("n_p_t_" + seq + "_action_value").equals(id)) {
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                taskDefDomain.setAction_value(value);
            }
        }
        if (("n_p_t_" + seq + "_time_limit_type").equals(id)) {
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                taskDefDomain.setTime_limit_type(value);
            }
        }
        // The time limit is kept only when the text parses as a long, so "48" becomes 48L and "2d"
        // is dropped.
        if (("n_p_t_" + seq + "_time_limit_value").equals(id)) {
            if (value != null && !"".equals(value) && !"null".equals(value) && isNumber(value)) {
                taskDefDomain.setTime_limit_value(getLong(value));
            }
        }
        if (("n_p_t_" + seq + "_is_must").equals(id)) {
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                taskDefDomain.setIs_must(value);
            }
        }
        if (("n_p_t_" + seq + "_is_all").equals(id)) {
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                taskDefDomain.setIs_all(value);
            }
        }
        if (("n_p_t_" + seq + "_is_claim").equals(id)) {
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                taskDefDomain.setIs_claim(value);
            }
        }

        // This guard uses equalsIgnoreCase, so a value such as NULL is treated as empty here,
        // unlike the case-sensitive checks above.
        if (hasTask(propertyList, "n_p_t_" + seq + "_name") && value != null && !"".equals(value)
            && !"null".equalsIgnoreCase(value)) {

            // An ids entry is paired with its names entry, found anywhere in the list. Both must
            // be usable before SwimlaneHelper receives them with the kind user, so ids without
            // names add no assignee. For example, n_p_t_1_user_ids 3,5 with matching names passes
            // both texts unchanged.
            if (("n_p_t_" + seq + "_user_ids").equals(id)) {
                String names = getPropertyValues(propertyList, "n_p_t_" + seq + "_user_names");
                if (names != null && !"".equals(names) && !"null".equalsIgnoreCase(names)) {
                    SwimlaneHelper.insertSwimlane(taskDefDomain, "user", value, names);
                }
            }

            // Roles, groups, dept and positions follow the same pairing, each with its own kind
            // string.
            if (("n_p_t_" + seq + "_role_ids").equals(id)) {
                String names = getPropertyValues(propertyList, "n_p_t_" + seq + "_role_names");
                if (names != null && !"".equals(names) && !"null".equalsIgnoreCase(names)) {
                    SwimlaneHelper.insertSwimlane(taskDefDomain, "role", value, names);
                }
            }

            if (("n_p_t_" + seq + "_group_ids").equals(id)) {
                String names = getPropertyValues(propertyList, "n_p_t_" + seq + "_group_names");
                if (names != null && !"".equals(names) && !"null".equalsIgnoreCase(names)) {
                    SwimlaneHelper.insertSwimlane(taskDefDomain, "group", value, names);
                }
            }

            if (("n_p_t_" + seq + "_dept_ids").equals(id)) {
                String names = getPropertyValues(propertyList, "n_p_t_" + seq + "_dept_names");
                if (names != null && !"".equals(names) && !"null".equalsIgnoreCase(names)) {
                    SwimlaneHelper.insertSwimlane(taskDefDomain, "dept", value, names);
                }
            }

            if (("n_p_t_" + seq + "_position_ids").equals(id)) {
                String names = getPropertyValues(propertyList, "n_p_t_" + seq + "_position_names");
                if (names != null && !"".equals(names) && !"null".equalsIgnoreCase(names)) {
                    SwimlaneHelper.insertSwimlane(taskDefDomain, "position", value, names);
                }
            }
            // The assign type must come before its assign value in the property list, because the
            // value branch checks the type already set on the swimlane object. With the value
            // first, no assignment row is written.
            if (("n_p_t_" + seq + "_assign_type").equals(id)) {
                if (value != null && !"".equals(value)) {
                    assignSwimlaneDomain.setAssign_type(value);
                }
            }
            if (("n_p_t_" + seq + "_assign_value").equals(id)) {
                if (value != null && !"".equals(value)) {
                    // Only action and shell types store a row. An action keeps the value itself,
                    // while a shell stores the text as a beanshell script row and keeps that row's
                    // id. Any other type leaves the swimlane unsaved.
                    if (assignSwimlaneDomain.isAssignTypeAction()) {
                        assignSwimlaneDomain.setAssign_value(value);
                        assignSwimlaneDomain.insert();
                    }
                    if (assignSwimlaneDomain.isAssignTypeShell()) {
                        S_flow_scriptDomain scriptDomain = new S_flow_scriptDomain();
                        scriptDomain.setContent(value);
                        scriptDomain.setTypeBeanshell();
                        scriptDomain.insert();
                        assignSwimlaneDomain.setAssign_value(String.valueOf(scriptDomain.getId()));
                        assignSwimlaneDomain.insert();
                    }
                }
            }
        }
    }

    /**
     * Returns the value of the first entry whose id equals name. It returns null when the list is
     * null, when no entry matches, or when that first match is empty or the text null. A later
     * entry with the same id is never consulted, so entries a="" then a="x" give null.
     */
    private static String getPropertyValues(List propertyList, String name) {
        if (propertyList == null) {
            return null;
        }
        for (int j = 0; j < propertyList.size(); j++) {
            Map propertyMap = (Map) propertyList.get(j);
            String id = String.valueOf(propertyMap.get("id"));
            String value = String.valueOf(propertyMap.get("value"));
            if (name.equals(id)) {
                if (!"".equals(value) && !"null".equals(value)) {
                    return value;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns true when any entry with id flagName has a value other than empty or the text null.
     * Unlike getPropertyValues, it keeps looking past an empty match, so entries a="" then a="x"
     * give true.
     */
    private static boolean hasTask(List propertyList, String flagName) {
        if (propertyList == null) {
            return false;
        }
        for (int j = 0; j < propertyList.size(); j++) {
            Map propertyMap = (Map) propertyList.get(j);
            String id = String.valueOf(propertyMap.get("id"));
            String value = String.valueOf(propertyMap.get("value"));
            if (flagName.equals(id)) {
                if (value != null && !"".equals(value) && !"null".equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts a JSON value to Long through its text form. It gives null for null, for empty text,
     * and for anything Long.valueOf rejects. For example 250 becomes 250L, while "12.5" or "abc"
     * give null. Every error is caught, so callers see null rather than an exception.
     */
    private static Long getLong(Object ob) {
        if (ob == null || "".equals(ob)) {
            return null;
        }
        try {
            return Long.valueOf(String.valueOf(ob));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Converts a JSON value to Float through its text form, with the same null handling as
     * getLong: "3.5" becomes 3.5f, and "x" or empty text give null.
     */
    private static Float getFloat(Object ob) {
        if (ob == null || "".equals(ob)) {
            return null;
        }
        try {
            return Float.valueOf(String.valueOf(ob));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Rebuilds JSON from a saved process: process fields and properties, one entry per node, and
     * one line entry per outgoing transition, all written by JSONWriter. The process, node and
     * line ids get the proc_, node_ and line_ prefixes. jsonTo can read the output back, and it
     * saves the result as a new version.
     */
    public static String toJson(S_flow_process_defDomain procDefDomain) {
        Map jsonMap = new HashMap();
        jsonMap.put("count", procDefDomain.getNode_num());
        jsonMap.put("id", "proc_" + procDefDomain.getId());
        jsonMap.put("name", procDefDomain.getName());
        addProcProperty(jsonMap, procDefDomain);
        // The nodes and lines lists go into the map first and are filled as the loop runs, since
        // addNodeLines appends to lines for every node.
        List nodes = new ArrayList();
        jsonMap.put("nodes", nodes);
        List lines = new ArrayList();
        jsonMap.put("lines", lines);

        List nodeList = procDefDomain.getNodeDefList();
        for (int i = 0; i < nodeList.size(); i++) {
            S_flow_node_defDomain nodeDefDomain = (S_flow_node_defDomain) nodeList.get(i);
            Map nodeMap = new HashMap();
            nodeMap.put("id", "node_" + nodeDefDomain.getId());
            nodeMap.put("name", nodeDefDomain.getName());
            S_flow_view_nodeDomain viewDomain = new S_flow_view_nodeDomain();
            viewDomain.setNodeDefDomain(nodeDefDomain);
            // If a node's view row cannot be loaded, continue leaves the node out and also skips
            // addNodeLines, so its outgoing lines are left out as well.
            try {
                viewDomain.loadEqual();
                nodeMap.put("height", viewDomain.getHeight());
                nodeMap.put("width", viewDomain.getWidth());
                nodeMap.put("left", viewDomain.getLeft());
                nodeMap.put("number", viewDomain.getIdx());
                nodeMap.put("shape", viewDomain.getShape());
                nodeMap.put("type", viewDomain.getType());
                nodeMap.put("top", viewDomain.getTop());
            } catch (Throwable e) {
                // 没有显示信息的节点不输出
                continue;
            }

            // addNodeProperty must run first. It creates the node's property list, and the task,
            // assignee and event steps fetch that list from nodeMap and append to it; run before
            // it, they would find no list.
            addNodeProperty(nodeDefDomain, nodeMap);
            addNodeTask(nodeDefDomain, nodeMap);
            addNodeTaskAssign(nodeDefDomain, nodeMap);
            addNodeEvent(nodeDefDomain, nodeMap);
            // Lines are collected while visiting their source node, so each transition appears
            // once, under the node it starts from.
            addNodeLines(lines, nodeDefDomain);

            nodes.add(nodeMap);
        }
        JSONWriter jsonWriter = new JSONWriter();
        return jsonWriter.write(jsonMap);
    }

    /**
     * Adds one line entry per transition of the node. Endpoints come from the view row when it
     * names them, and otherwise from the transition's own ids. A line whose view row fails to load
     * is skipped. Each entry gets a property list in the form insertLines reads, extra read-only
     * entries for the ids and endpoint names, and its bend points.
     */
    private static void addNodeLines(List lines, S_flow_node_defDomain nodeDefDomain) {
        List tranList = nodeDefDomain.getTransitionList();
        for (int j = 0; j < tranList.size(); j++) {
            S_flow_node_tran_defDomain tranDefDomain = (S_flow_node_tran_defDomain) tranList.get(j);
            Map lineMap = new HashMap();
            lineMap.put("name", tranDefDomain.getName());
            lineMap.put("id", "line_" + tranDefDomain.getId());
            S_flow_view_node_tranDomain tranViewDomain = new S_flow_view_node_tranDomain();
            tranViewDomain.setTranDefDomain(tranDefDomain);
            try {
                tranViewDomain.loadEqual();
                // The stored view endpoint is preferred. When it is empty, a target with to_value
                // 12 is shown as node_12.
                if (tranViewDomain.getTo_node() == null || "".equals(tranViewDomain.getTo_node())) {
                    lineMap.put("to", "node_" + tranDefDomain.getTo_value());
                } else {
                    lineMap.put("to", tranViewDomain.getTo_node());
                }

                // The source falls back the same way, to node_ plus the id of the node that owns
                // the transition.
                if (tranViewDomain.getFrom_node() == null || "".equals(tranViewDomain.getFrom_node())) {
                    lineMap.put("from", "node_" + tranDefDomain.getNodeDefDomain().getId());
                } else {
                    lineMap.put("from", tranViewDomain.getFrom_node());
                }

                lineMap.put("number", tranViewDomain.getIdx());
                lineMap.put("shape", tranViewDomain.getShape());
                lineMap.put("type", tranViewDomain.getType());
                lineMap.put("fromy", tranViewDomain.getFromy());
                lineMap.put("fromx", tranViewDomain.getFromx());
                lineMap.put("toy", tranViewDomain.getToy());
                lineMap.put("tox", tranViewDomain.getTox());
            } catch (Throwable e) {
                // 没有显示信息的连线不输出
                continue;
            }

            List propertyList = new ArrayList();
            lineMap.put("property", propertyList);
            // Each property entry has id, text and value keys. text holds a control kind (span,
            // input, select, textarea or hidden), and value holds the current field.
            Map idMap = new HashMap();
            idMap.put("id", "l_p_id");
            idMap.put("text", "span");
            idMap.put("value", "line_" + tranDefDomain.getId());
            propertyList.add(idMap);
            Map nameMap = new HashMap();
            nameMap.put("id", "l_p_name");
            nameMap.put("text", "input");
            nameMap.put("value", tranDefDomain.getName());
            propertyList.add(nameMap);
            Map htmlMap = new HashMap();
            htmlMap.put("id", "l_p_html");
            htmlMap.put("text", "input");
            String html = tranDefDomain.getHtml();
            // Quote characters in html are swapped for marker words before writing, so a"b becomes
            // ashuangyinghaob and a'b becomes adangyinghaob.
            if (html != null) {
                html = html.replaceAll("\"", "shuangyinghao");
                html = html.replaceAll("'", "dangyinghao");
            }
            htmlMap.put("value", html);
            propertyList.add(htmlMap);
            Map actionMap = new HashMap();
            actionMap.put("id", "l_p_action");
            actionMap.put("text", "input");
            actionMap.put("value", tranDefDomain.getAction());
            propertyList.add(actionMap);
            Map preNameMap = new HashMap();
            preNameMap.put("id", "l_p_pre");
            preNameMap.put("text", "span");
            preNameMap.put("value", tranDefDomain.getNodeDefDomain().getName());
            propertyList.add(preNameMap);
            Map preIdMap = new HashMap();
            preIdMap.put("id", "l_p_pre_id");
            preIdMap.put("text", "hidden");
            // The source id is resolved exactly as for the from key, so l_p_pre_id always equals
            // the line's from value.
            if (tranViewDomain.getFrom_node() == null || "".equals(tranViewDomain.getFrom_node())) {
                preIdMap.put("value", "node_" + tranDefDomain.getNodeDefDomain().getId());
            } else {
                preIdMap.put("value", tranViewDomain.getFrom_node());
            }
            propertyList.add(preIdMap);
            Map nextNameMap = new HashMap();
            nextNameMap.put("id", "l_p_next");
            nextNameMap.put("text", "span");
            // The target name comes from the target node when the transition resolves one;
            // otherwise the view endpoint text is shown in its place.
            if (tranDefDomain.getToNodeDefDomain() != null) {
                nextNameMap.put("value", tranDefDomain.getToNodeDefDomain().getName());
            } else {
                nextNameMap.put("value", tranViewDomain.getTo_node());
            }
            propertyList.add(nextNameMap);
            Map nextIdMap = new HashMap();
            nextIdMap.put("id", "l_p_next_id");
            nextIdMap.put("text", "hidden");
            // Resolved the same way as the to key, so l_p_next_id equals the line's to value.
            if (tranViewDomain.getTo_node() == null || "".equals(tranViewDomain.getTo_node())) {
                nextIdMap.put("value", "node_" + tranDefDomain.getTo_value());
            } else {
                nextIdMap.put("value", tranViewDomain.getTo_node());
            }
            propertyList.add(nextIdMap);
            Map conditionTypeMap = new HashMap();
            conditionTypeMap.put("id", "l_p_condition_type");
            conditionTypeMap.put("text", "select");
            conditionTypeMap.put("value", tranDefDomain.getCondition_type());
            propertyList.add(conditionTypeMap);
            Map conditionValueMap = new HashMap();
            conditionValueMap.put("id", "l_p_condition_value");
            conditionValueMap.put("text", "input");
            // For a script condition the stored value is a script row id, so the entry is
            // overwritten with that script's content. This reverses the script insert in
            // insertLines.
            conditionValueMap.put("value", tranDefDomain.getCondition_value());
            if (tranDefDomain.isConditionScript()) {
                conditionValueMap.put("value", tranDefDomain.getConditionScriptDomain().getContent());
            }
            propertyList.add(conditionValueMap);
            Map toTypeMap = new HashMap();
            toTypeMap.put("id", "l_p_to_type");
            toTypeMap.put("text", "select");
            toTypeMap.put("value", tranDefDomain.getTo_type());
            propertyList.add(toTypeMap);
            Map toValueMap = new HashMap();
            toValueMap.put("id", "l_p_to_value");
            toValueMap.put("text", "input");
            // to_value is written as stored, so for a plain target it is the saved node id as
            // text.
            toValueMap.put("value", tranDefDomain.getTo_value());
            propertyList.add(toValueMap);
            Map isAutoMap = new HashMap();
            isAutoMap.put("id", "l_p_is_auto");
            isAutoMap.put("text", "select");
            isAutoMap.put("value", tranDefDomain.getIs_auto());
            propertyList.add(isAutoMap);
            Map descriptionMap = new HashMap();
            descriptionMap.put("id", "l_p_description");
            descriptionMap.put("text", "textarea");
            descriptionMap.put("value", tranDefDomain.getDescription());
            propertyList.add(descriptionMap);

            // Bend points are fetched by matching on the view row and written as x, y maps, the
            // shape insertLines reads back.
            S_flow_view_node_tran_polydotDomain param = new S_flow_view_node_tran_polydotDomain();
            param.setTranViewDomain(tranViewDomain);
            List polydotList = param.selectEqual();
            List polydotPropertyList = new ArrayList();
            for (int k = 0; k < polydotList.size(); k++) {
                S_flow_view_node_tran_polydotDomain result = (S_flow_view_node_tran_polydotDomain) polydotList.get(k);
                Map polydotMap = new HashMap();
                polydotMap.put("x", result.getX());
                polydotMap.put("y", result.getY());
                polydotPropertyList.add(polydotMap);
            }
            lineMap.put("polydot", polydotPropertyList);
            lines.add(lineMap);
        }
    }

    /**
     * Appends one entry per event of the node, using the n_p_start, n_p_back, n_p_end, n_p_error
     * and n_p_finally ids that insertNodes reads, each with the event's action value. The node's
     * property list must already be in nodeMap. Two events of one type give two entries with the
     * same id.
     */
    private static void addNodeEvent(S_flow_node_defDomain nodeDefDomain, Map nodeMap) {
        List eventList = nodeDefDomain.getEventList();
        List nodePropertyList = (List) nodeMap.get("property");

        for (int j = 0; j < eventList.size(); j++) {
            S_flow_eventDomain eventDomain = (S_flow_eventDomain) eventList.get(j);
            if (eventDomain.isTypeStart()) {
                Map startMap = new HashMap();
                startMap.put("id", "n_p_start");
                startMap.put("text", "input");
                startMap.put("value", eventDomain.getAction_value());
                nodePropertyList.add(startMap);
            }
            if (eventDomain.isTypeBack()) {
                Map backMap = new HashMap();
                backMap.put("id", "n_p_back");
                backMap.put("text", "input");
                backMap.put("value", eventDomain.getAction_value());
                nodePropertyList.add(backMap);
            }
            if (eventDomain.isTypeEnd()) {
                Map endMap = new HashMap();
                endMap.put("id", "n_p_end");
                endMap.put("text", "input");
                endMap.put("value", eventDomain.getAction_value());
                nodePropertyList.add(endMap);
            }
            if (eventDomain.isTypeError()) {
                Map errorMap = new HashMap();
                errorMap.put("id", "n_p_error");
                errorMap.put("text", "input");
                errorMap.put("value", eventDomain.getAction_value());
                nodePropertyList.add(errorMap);
            }
            if (eventDomain.isTypeFinally()) {
                Map finallyMap = new HashMap();
                finallyMap.put("id", "n_p_finally");
                finallyMap.put("text", "input");
                finallyMap.put("value", eventDomain.getAction_value());
                nodePropertyList.add(finallyMap);
            }
        }
    }

    /**
     * Appends assignee entries for up to four tasks of the node, numbered from 1 to match the
     * n_p_t_<seq>_ slots insertNodes reads; a fifth or later task is left out. For each task,
     * user, role, group, dept and position swimlanes are folded into comma-joined id and name
     * texts. Action or shell swimlanes become assign type and value entries.
     */
    private static void addNodeTaskAssign(S_flow_node_defDomain nodeDefDomain, Map nodeMap) {
        List taskList = nodeDefDomain.getTaskList();
        for (int i = 0; i < taskList.size(); i++) {
            if (i == 4) {
                break;
            }
            S_flow_task_defDomain taskDefDomain = (S_flow_task_defDomain) taskList.get(i);

            List nodePropertyList = (List) nodeMap.get("property");

            List swimlaneList = taskDefDomain.getSwimlaneList();
            // Each text stays null until the first swimlane of its kind, so no leading comma is
            // written. For example, user values 3 and 5 give user_ids 3,5.
            String userIds = null;
            String userNames = null;
            String roleIds = null;
            String roleNames = null;
            String groupIds = null;
            String groupNames = null;
            String deptIds = null;
            String deptNames = null;
            String positionIds = null;
            String positionNames = null;

            for (int j = 0; j < swimlaneList.size(); j++) {
                S_flow_swimlane_defDomain swimlaneDomain = (S_flow_swimlane_defDomain) swimlaneList.get(j);
                if (swimlaneDomain.isAssign_typeUser()) {
                    // A swimlane with an empty or null value text is skipped for both ids and
                    // names, which keeps the two texts in step.
                    if (swimlaneDomain.getAssign_value() != null && !"".equals(swimlaneDomain.getAssign_value())
                        && !"null".equalsIgnoreCase(swimlaneDomain.getAssign_value())) {
                        if (userIds == null) {
                            userIds = swimlaneDomain.getAssign_value();
                        } else {
                            userIds += "," + swimlaneDomain.getAssign_value();
                        }
                        if (userNames == null) {
                            userNames = swimlaneDomain.getAssign_name();
                        } else {
                            userNames += "," + swimlaneDomain.getAssign_name();
                        }
                    }
                }
                if (swimlaneDomain.isAssign_typeRole()) {
                    if (swimlaneDomain.getAssign_value() != null && !"".equals(swimlaneDomain.getAssign_value())
                        && !"null".equalsIgnoreCase(swimlaneDomain.getAssign_value())) {
                        if (roleIds == null) {
                            roleIds = swimlaneDomain.getAssign_value();
                        } else {
                            roleIds += "," + swimlaneDomain.getAssign_value();
                        }
                        if (roleNames == null) {
                            roleNames = swimlaneDomain.getAssign_name();
                        } else {
                            roleNames += "," + swimlaneDomain.getAssign_name();
                        }
                    }
                }
                if (swimlaneDomain.isAssign_typeGroup()) {
                    if (swimlaneDomain.getAssign_value() != null && !"".equals(swimlaneDomain.getAssign_value())
                        && !"null".equalsIgnoreCase(swimlaneDomain.getAssign_value())) {
                        if (groupIds == null) {
                            groupIds = swimlaneDomain.getAssign_value();
                        } else {
                            groupIds += "," + swimlaneDomain.getAssign_value();
                        }
                        if (groupNames == null) {
                            groupNames = swimlaneDomain.getAssign_name();
                        } else {
                            groupNames += "," + swimlaneDomain.getAssign_name();
                        }
                    }

                }
                if (swimlaneDomain.isAssign_typeDept()) {
                    if (swimlaneDomain.getAssign_value() != null && !"".equals(swimlaneDomain.getAssign_value())
                        && !"null".equalsIgnoreCase(swimlaneDomain.getAssign_value())) {
                        if (deptIds == null) {
                            deptIds = swimlaneDomain.getAssign_value();
                        } else {
                            deptIds += "," + swimlaneDomain.getAssign_value();
                        }
                        if (deptNames == null) {
                            deptNames = swimlaneDomain.getAssign_name();
                        } else {
                            deptNames += "," + swimlaneDomain.getAssign_name();
                        }
                    }
                }
                if (swimlaneDomain.isAssign_typePosition()) {
                    if (swimlaneDomain.getAssign_value() != null && !"".equals(swimlaneDomain.getAssign_value())
                        && !"null".equalsIgnoreCase(swimlaneDomain.getAssign_value())) {
                        if (positionIds == null) {
                            positionIds = swimlaneDomain.getAssign_value();
                        } else {
                            positionIds += "," + swimlaneDomain.getAssign_value();
                        }
                        if (positionNames == null) {
                            positionNames = swimlaneDomain.getAssign_name();
                        } else {
                            positionNames += "," + swimlaneDomain.getAssign_name();
                        }
                    }
                }
                // An action or shell swimlane adds its own pair of entries. A shell shows the
                // script content rather than the stored script id, and shows null when no script
                // row is found.
                if (swimlaneDomain.isAssignTypeAction() || swimlaneDomain.isAssignTypeShell()) {
                    Map assignTypeMap = new HashMap();
                    assignTypeMap.put("id", "n_p_t_" + (i + 1) + "_assign_type");
                    assignTypeMap.put("text", "select");
                    assignTypeMap.put("value", swimlaneDomain.getAssign_type());
                    nodePropertyList.add(assignTypeMap);
                    Map assignValueMap = new HashMap();
                    assignValueMap.put("id", "n_p_t_" + (i + 1) + "_assign_value");
                    assignValueMap.put("text", "textarea");
                    if (swimlaneDomain.isAssignTypeAction()) {
                        assignValueMap.put("value", swimlaneDomain.getAssign_value());
                    }
                    if (swimlaneDomain.isAssignTypeShell()) {
                        if (swimlaneDomain.getAssignScriptDomain() != null) {
                            assignValueMap.put("value", swimlaneDomain.getAssignScriptDomain().getContent());
                        } else {
                            assignValueMap.put("value", null);
                        }
                    }
                    nodePropertyList.add(assignValueMap);
                }
            }
            // All ten id and name entries are written for every task, with null values where no
            // swimlane of that kind exists, so the reader always receives the full set.
            Map userIdsMap = new HashMap();
            userIdsMap.put("id", "n_p_t_" + (i + 1) + "_user_ids");
            userIdsMap.put("text", "hidden");
            userIdsMap.put("value", userIds);
            nodePropertyList.add(userIdsMap);
            Map userNamesMap = new HashMap();
            userNamesMap.put("id", "n_p_t_" + (i + 1) + "_user_names");
            userNamesMap.put("text", "span");
            userNamesMap.put("value", userNames);
            nodePropertyList.add(userNamesMap);
            Map roleIdsMap = new HashMap();
            roleIdsMap.put("id", "n_p_t_" + (i + 1) + "_role_ids");
            roleIdsMap.put("text", "hidden");
            roleIdsMap.put("value", roleIds);
            nodePropertyList.add(roleIdsMap);
            Map roleNamesMap = new HashMap();
            roleNamesMap.put("id", "n_p_t_" + (i + 1) + "_role_names");
            roleNamesMap.put("text", "span");
            roleNamesMap.put("value", roleNames);
            nodePropertyList.add(roleNamesMap);
            Map groupIdsMap = new HashMap();
            groupIdsMap.put("id", "n_p_t_" + (i + 1) + "_group_ids");
            groupIdsMap.put("text", "hidden");
            groupIdsMap.put("value", groupIds);
            nodePropertyList.add(groupIdsMap);
            Map groupNamesMap = new HashMap();
            groupNamesMap.put("id", "n_p_t_" + (i + 1) + "_group_names");
            groupNamesMap.put("text", "span");
            groupNamesMap.put("value", groupNames);
            nodePropertyList.add(groupNamesMap);
            Map deptIdsMap = new HashMap();
            deptIdsMap.put("id", "n_p_t_" + (i + 1) + "_dept_ids");
            deptIdsMap.put("text", "hidden");
            deptIdsMap.put("value", deptIds);
            nodePropertyList.add(deptIdsMap);
            Map deptNamesMap = new HashMap();
            deptNamesMap.put("id", "n_p_t_" + (i + 1) + "_dept_names");
            deptNamesMap.put("text", "span");
            deptNamesMap.put("value", deptNames);
            nodePropertyList.add(deptNamesMap);
            Map positionIdsMap = new HashMap();
            positionIdsMap.put("id", "n_p_t_" + (i + 1) + "_position_ids");
            positionIdsMap.put("text", "hidden");
            positionIdsMap.put("value", positionIds);
            nodePropertyList.add(positionIdsMap);
            Map positionNamesMap = new HashMap();
            positionNamesMap.put("id", "n_p_t_" + (i + 1) + "_position_names");
            positionNamesMap.put("text", "span");
            positionNamesMap.put("value", positionNames);
            nodePropertyList.add(positionNamesMap);
        }
    }

    /**
     * Returns true only when the whole text parses as a long. "42" and "-7" give true, while "",
     * "4.2" and numbers beyond the long range give false.
     */
    private static boolean isNumber(String value) {
        if (value == null || "".equals(value)) {
            return false;
        }
        try {
            Long.parseLong(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends the main task fields for up to four tasks of the node as n_p_t_1_ to n_p_t_4_
     * entries, matching the slots insertNodes reads. The action value depends on the action type.
     * Form, action and subflow tasks show the stored value, script tasks show the content of the
     * script whose id is stored, and any other type gives an entry with no value key.
     */
    private static void addNodeTask(S_flow_node_defDomain nodeDefDomain, Map nodeMap) {
        List taskList = nodeDefDomain.getTaskList();

        for (int i = 0; i < taskList.size(); i++) {
            // Only four task slots exist in this format, so later tasks are not written.
            if (i == 4) {
                break;
            }
            S_flow_task_defDomain taskDefDomain = (S_flow_task_defDomain) taskList.get(i);

            List nodePropertyList = (List) nodeMap.get("property");

            Map nameMap = new HashMap();
            nameMap.put("id", "n_p_t_" + (i + 1) + "_name");
            nameMap.put("text", "input");
            nameMap.put("value", taskDefDomain.getName());
            nodePropertyList.add(nameMap);

            Map actionTypeMap = new HashMap();
            actionTypeMap.put("id", "n_p_t_" + (i + 1) + "_action_type");
            actionTypeMap.put("text", "select");
            actionTypeMap.put("value", taskDefDomain.getAction_type());
            nodePropertyList.add(actionTypeMap);

            Map displayNameMap = new HashMap();
            displayNameMap.put("id", "n_p_t_" + (i + 1) + "_display_name");
            displayNameMap.put("text", "input");
            displayNameMap.put("value", taskDefDomain.getDisplay_name());
            nodePropertyList.add(displayNameMap);

            Map actionValueMap = new HashMap();
            actionValueMap.put("id", "n_p_t_" + (i + 1) + "_action_value");
            actionValueMap.put("text", "input");

            if (taskDefDomain.isActionTypeForm() || taskDefDomain.isActionTypeAction()
                || taskDefDomain.isActionTypeSubflow()) {
                actionValueMap.put("value", taskDefDomain.getAction_value());
            }

            // The script content replaces the stored id, reversing the script insert in
            // updateTask.
            if (taskDefDomain.isActionScript()) {
                actionValueMap.put("value", taskDefDomain.getActionScriptDomain().getContent());
            }

            nodePropertyList.add(actionValueMap);

            Map timeLimitTypeMap = new HashMap();
            timeLimitTypeMap.put("id", "n_p_t_" + (i + 1) + "_time_limit_type");
            timeLimitTypeMap.put("text", "select");
            timeLimitTypeMap.put("value", taskDefDomain.getTime_limit_type());
            nodePropertyList.add(timeLimitTypeMap);

            Map timeLimitValueMap = new HashMap();
            timeLimitValueMap.put("id", "n_p_t_" + (i + 1) + "_time_limit_value");
            timeLimitValueMap.put("text", "input");
            timeLimitValueMap.put("value", taskDefDomain.getTime_limit_value());
            nodePropertyList.add(timeLimitValueMap);

            Map isMustMap = new HashMap();
            isMustMap.put("id", "n_p_t_" + (i + 1) + "_is_must");
            isMustMap.put("text", "select");
            isMustMap.put("value", taskDefDomain.getIs_must());
            nodePropertyList.add(isMustMap);

            Map isAllMap = new HashMap();
            isAllMap.put("id", "n_p_t_" + (i + 1) + "_is_all");
            isAllMap.put("text", "select");
            isAllMap.put("value", taskDefDomain.getIs_all());
            nodePropertyList.add(isAllMap);

            Map isClaimMap = new HashMap();
            isClaimMap.put("id", "n_p_t_" + (i + 1) + "_is_claim");
            isClaimMap.put("text", "select");
            isClaimMap.put("value", taskDefDomain.getIs_claim());
            nodePropertyList.add(isClaimMap);

        }
    }

    /**
     * Creates the node's property list and stores it in nodeMap, where the task, assignee and
     * event steps later append to it. Only one of the two condition entries carries a value:
     * n_p_condition_action for an action condition, or n_p_condition_script for a script
     * condition.
     */
    private static void addNodeProperty(S_flow_node_defDomain nodeDefDomain, Map nodeMap) {
        List nodePropertyList = new ArrayList();
        Map idMap = new HashMap();
        idMap.put("id", "n_p_id");
        idMap.put("text", "span");
        idMap.put("value", "node_" + nodeDefDomain.getId());
        nodePropertyList.add(idMap);
        Map nameMap = new HashMap();
        nameMap.put("id", "n_p_name");
        nameMap.put("text", "input");
        nameMap.put("value", nodeDefDomain.getName());
        nodePropertyList.add(nameMap);
        Map typeMap = new HashMap();
        typeMap.put("id", "n_p_type");
        typeMap.put("text", "select");
        typeMap.put("value", nodeDefDomain.getType());
        nodePropertyList.add(typeMap);

        Map conditionActionMap = new HashMap();
        conditionActionMap.put("id", "n_p_condition_action");
        conditionActionMap.put("text", "input");
        // The action entry stays null unless a condition value exists and the condition type is
        // action.
        if (nodeDefDomain.getCondition_value() == null || !nodeDefDomain.isConditionAction()) {
            conditionActionMap.put("value", null);
        } else {
            conditionActionMap.put("value", nodeDefDomain.getCondition_value());
        }
        nodePropertyList.add(conditionActionMap);

        Map conditionScriptMap = new HashMap();
        conditionScriptMap.put("id", "n_p_condition_script");
        conditionScriptMap.put("text", "textarea");
        // For a script condition the stored value is a script id, so the script's content is shown
        // instead. insertNodes saves that content as a new script row when it is read back.
        if (nodeDefDomain.getCondition_value() == null || !nodeDefDomain.isConditionScript()) {
            conditionScriptMap.put("value", null);
        } else {
            conditionScriptMap.put("value", nodeDefDomain.getConditionScriptDomain().getContent());
        }
        nodePropertyList.add(conditionScriptMap);
        Map asyncMap = new HashMap();
        asyncMap.put("id", "n_p_is_async");
        asyncMap.put("text", "select");
        asyncMap.put("value", nodeDefDomain.getIs_async());
        nodePropertyList.add(asyncMap);
        Map publicMap = new HashMap();
        publicMap.put("id", "n_p_is_public");
        publicMap.put("text", "select");
        publicMap.put("value", nodeDefDomain.getIs_public());
        nodePropertyList.add(publicMap);
        Map descriptionMap = new HashMap();
        descriptionMap.put("id", "n_p_description");
        descriptionMap.put("text", "textarea");
        descriptionMap.put("value", nodeDefDomain.getDescription());
        nodePropertyList.add(descriptionMap);
        nodeMap.put("property", nodePropertyList);
    }

    /**
     * Writes the process fields as the property list jsonTo reads. The id, name and version
     * entries use the span kind. jsonTo reads p_p_name but ignores p_p_id and p_p_version, so a
     * reload keeps the name while the version is assigned afresh.
     */
    private static void addProcProperty(Map jsonMap, S_flow_process_defDomain procDefDomain) {
        List procPropertyList = new ArrayList();
        Map idMap = new HashMap();
        idMap.put("id", "p_p_id");
        idMap.put("text", "span");
        idMap.put("value", "proc_" + procDefDomain.getId());
        procPropertyList.add(idMap);
        Map nameMap = new HashMap();
        nameMap.put("id", "p_p_name");
        nameMap.put("text", "span");
        nameMap.put("value", procDefDomain.getName());
        procPropertyList.add(nameMap);
        Map versionMap = new HashMap();
        versionMap.put("id", "p_p_version");
        versionMap.put("text", "span");
        versionMap.put("value", procDefDomain.getVersion());
        procPropertyList.add(versionMap);

        Map mainPartTypeMap = new HashMap();
        mainPartTypeMap.put("id", "p_p_mainpart_type");
        mainPartTypeMap.put("text", "input");
        mainPartTypeMap.put("value", procDefDomain.getMainpart_type());
        procPropertyList.add(mainPartTypeMap);

        Map timeLimitTypeMap = new HashMap();
        timeLimitTypeMap.put("id", "p_p_time_limit_type");
        timeLimitTypeMap.put("text", "select");
        timeLimitTypeMap.put("value", procDefDomain.getTime_limit_type());
        procPropertyList.add(timeLimitTypeMap);

        Map timeLimitValueMap = new HashMap();
        timeLimitValueMap.put("id", "p_p_time_limit_value");
        timeLimitValueMap.put("text", "input");
        // The time limit is written as the stored number. jsonTo reads its text form and keeps it
        // when that parses as a long.
        timeLimitValueMap.put("value", procDefDomain.getTime_limit_value());
        procPropertyList.add(timeLimitValueMap);
        Map isAutoMap = new HashMap();
        isAutoMap.put("id", "p_p_is_auto");
        isAutoMap.put("text", "select");
        isAutoMap.put("value", procDefDomain.getIs_auto());
        procPropertyList.add(isAutoMap);
        Map descriptionMap = new HashMap();
        descriptionMap.put("id", "p_p_description");
        descriptionMap.put("text", "textarea");
        descriptionMap.put("value", procDefDomain.getDescription());
        procPropertyList.add(descriptionMap);
        jsonMap.put("property", procPropertyList);
    }
}
