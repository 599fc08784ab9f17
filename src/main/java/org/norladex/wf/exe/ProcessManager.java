package org.norladex.wf.exe;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.dom4j.Document;
import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.def.S_flow_process_defDomain;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;

/**
 * 对流程定义文件属性进行操作
 *
 */
public interface ProcessManager {

    /**
     * 直接发布流程定义文件
     *
     * @param xml
     */
    public void deploy(File xml);

    /**
     * Same deploy as the File form, taking a stream or an already parsed dom4j document.
     */
    public void deploy(InputStream xml);

    public void deploy(Document xml);


    public Long getNextVersion(String def_name);

    /**
     * Start overloads start the latest definition of def_name for a mainpart value, optionally
     * as a subflow of a parent task instance, with a mainpart type, the next node's id, or the
     * must and non-must swimlanes of the first node's tasks.
     */
    public S_flow_process_instanceDomain start(String def_name, Object mainpart_value);

    public S_flow_process_instanceDomain start(String def_name, String mainpart_type, Object mainpart_value);

    public S_flow_process_instanceDomain start(Long taskInstanceId, String def_name, Object mainpart_value);

    public S_flow_process_instanceDomain start(Long taskInstanceId, String def_name, String mainpart_type, Object mainpart_value);

    public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, List mustSwimlaneList, List unMustSwimlaneList);

    /**
     * 初始化流程瞬间指定第一个节点的任务分配用户
     *
     * @param def_name
     * @param mainpart_value
     * @param mustSwimlaneDomain
     * @param unMustSwimlaneDomain
     */
    public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, S_flow_swimlane_defDomain mustSwimlaneDomain,
                                               S_flow_swimlane_defDomain unMustSwimlaneDomain);

    /**
     * @param def_name         流程名
     * @param mainpart_value   业务主键
     * @param assign_type      第一个节点的任务分配类型
     * @param assign_value     第一个节点的任务分配用户
     * @param must             是否分配给必要任务
     */
    public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, String assign_type,
                                               String assign_value, boolean must);

    public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, Long next_node_def_id, List mustSwimlaneList, List unMustSwimlaneList);

    /**
     * taskInstanceId makes the new instance a subflow of that task's process instance.
     */
    public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, Long next_node_def_id, List mustSwimlaneList,
                                               List unMustSwimlaneList, Long taskInstanceId);

    /**
     * must chooses the list the single swimlane domain goes into for the first node.
     */
    public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, Long next_node_def_id, S_flow_swimlane_defDomain swimlaneDomain, boolean must);

    public S_flow_process_instanceDomain start(String def_name, Object mainpart_value, Long next_node_def_id, String assign_type,
                                               String assign_value, boolean must);

    /**
     * End overloads accept the instance, its id, or a definition name with mainpart type and value.
     */
    public void end(S_flow_process_instanceDomain processInstanceDomain);

    public void end(Long proc_instance_id);

    public void end(String def_name, String mainpart_type, String mainpart_value);


    /**
     * 指定的人是否存在待办事宜
     * @param def_name
     * @param mainpart_type
     * @param mainpart_value
     */
    public boolean hasDealWith(String def_name, String mainpart_type, String mainpart_value);

    /**
     * 查询指定的流程实例是否存在待办事宜
     * @param proc_instance_id
     */
    public boolean hasDealWith(Long proc_instance_id);

    /**
     * 查询指定流程下是否存在待办事宜
     * @param processInstanceDomain
     */
    public boolean hasDealWith(S_flow_process_instanceDomain processInstanceDomain);



    /**
     * 删除流程以及其相关的数据
     *
     * @param processInstanceDomain
     */
    public void backDelete(S_flow_process_instanceDomain processInstanceDomain);

    /**
     * backDelete overloads accept an instance id or a definition name with mainpart value.
     */
    public void backDelete(Long proc_instance_id);

    public void backDelete(String def_name, String mainpart_value);

    /**
     * 获取所有的待办事宜
     *
     * @param proc_instance_id
     */
    public List queryCurrentNodeIntanceList(Long proc_instance_id);


    /**
     * 根据业务主键获取所有的待办事宜实例
     *
     * @param def_name
     * @param mainpart_type
     * @param mainpart_value
     */
    public List queryCurrentNodeIntanceList(String def_name, String mainpart_type, String mainpart_value);

    /**
     * 获取所有的实际已经执行顺序的实例节点
     *
     * @param def_name
     * @param mainpart_type
     * @param mainpart_value
     */
    public List queryNodeInstanceList(String def_name, String mainpart_type, String mainpart_value);

    /**
     * 获取指定的流程定义
     * @param def_name
     */
    public S_flow_process_defDomain queryProcessDefDomain(String def_name);

    /**
     * 获取所有的流程定义
     */
    public List queryAllLatestProcDefList();

    /**
     * All definitions of every version, whereas the list above holds only the latest ones.
     */
    public List queryAllProcDefList();

    /**
     * True once the given process instance has finished.
     */
    public boolean isFinish(Long proc_instance_id);


    /**
     * toJson and jsonTo convert a process definition to and from JSON text; toJson also accepts a
     * definition id.
     */
    public String toJson(S_flow_process_defDomain processDefDomain);

    public String toJson(Long process_def_id);

    public S_flow_process_defDomain jsonTo(String json);

    public WorkflowEngine getEngine();


}
