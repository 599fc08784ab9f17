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


    public Long getNextVersion(String processKey);

    /**
     * Start overloads pick a definition by processKey or by process_def_id, optionally with a
     * business key, creator, first-node assigns and variables.
     */
    public S_flow_process_instanceDomain start(String processKey, Object variableObjcet);

    public S_flow_process_instanceDomain start(String processKey, String businessKey, Object variableObjcet);

    public S_flow_process_instanceDomain start(Long process_def_id, String businessKey, Object variableObjcet);

    public S_flow_process_instanceDomain start(Long process_def_id, String businesskey, String creatorId, Object variableObjcet);

    public S_flow_process_instanceDomain start(String processKey, Object variableObjcet, List assigns, List variables);

    /**
     * 初始化流程瞬间指定第一个节点的任务分配用户
     *
     * @param processKey
     * @param variableObjcet
     * @param assignDomain
     * @param variableDomain
     */
    public S_flow_process_instanceDomain start(String processKey, Object variableObjcet, S_flow_swimlane_defDomain assignDomain,
                                               S_flow_swimlane_defDomain variableDomain);

    /**
     * @param processKey       流程key
     * @param variableObjcet   流程变量
     * @param backToNodeKey    回退指定节点
     * @param assignName       回退指定节点的任务分配用户
     * @param force            是否强制提交流程
     */
    public S_flow_process_instanceDomain start(String processKey, Object variableObjcet, String backToNodeKey,
                                               String assignName, boolean force);

    public S_flow_process_instanceDomain start(String processKey, Object variableObjcet, Long process_def_id, List assigns, List variables);

    /**
     * parent_proc_instance_id ties the new instance to an existing process instance.
     */
    public S_flow_process_instanceDomain start(String processKey, Object variableObjcet, Long process_def_id, List assigns,
                                               List variables, Long parent_proc_instance_id);

    /**
     * manyToOne is passed through with a single assign domain for the first node.
     */
    public S_flow_process_instanceDomain start(String businessKey, Object variableObjcet, Long process_def_id, S_flow_swimlane_defDomain assignDomain, boolean manyToOne);

    public S_flow_process_instanceDomain start(String businessKey, Object variableObjcet, Long process_def_id, String backToNodeKey,
                                               String assignName, boolean force);

    /**
     * End overloads accept the instance, its id, or a process key with business key and user.
     */
    public void end(S_flow_process_instanceDomain processInstanceDomain);

    public void end(Long proc_instance_id);

    public void end(String processKey, String businessKey, String userId);


    /**
     * 指定的人是否存在待办事宜
     * @param processKey
     * @param businessKey
     * @param userId
     */
    public boolean hasDealWith(String processKey, String businessKey, String userId);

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
     * backDelete overloads accept an instance id or a process key with business key.
     */
    public void backDelete(Long proc_instance_id);

    public void backDelete(String processKey, String businessKey);

    /**
     * 获取所有的待办事宜
     *
     * @param proc_instance_id
     */
    public List queryCurrentNodeIntanceList(Long proc_instance_id);


    /**
     * 根据业务主键获取所有的待办事宜实例
     *
     * @param processKey
     * @param businessKey
     * @param userId
     */
    public List queryCurrentNodeIntanceList(String processKey, String businessKey, String userId);

    /**
     * 获取所有的实际已经执行顺序的实例节点
     *
     * @param processKey
     * @param businessKey
     * @param userId
     */
    public List queryNodeInstanceList(String processKey, String businessKey, String userId);

    /**
     * 获取指定的流程定义
     * @param processKey
     */
    public S_flow_process_defDomain queryProcessDefDomain(String processKey);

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
