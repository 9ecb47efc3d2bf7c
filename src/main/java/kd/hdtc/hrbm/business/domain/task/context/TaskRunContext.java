/*
 * What the operations of one running task share, held for the thread that runs the task: the run
 * parameters (parsed from the task record), the operations of the task by number, and a context map
 * in which an operation leaves values for the later ones (the numbers of the forms it generated).
 * The context map is what the callback service receives when the task is done.
 */
package kd.hdtc.hrbm.business.domain.task.context;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class TaskRunContext {

    private static final ThreadLocal<TaskRunContext> CURRENT = new ThreadLocal<>();

    private final Map<String, Object> runParamMap;
    private final Map<String, DynamicObject> operateMap;
    private final Map<String, Object> contextMap;

    private TaskRunContext(Map<String, Object> runParamMap, Map<String, DynamicObject> operateMap,
        Map<String, Object> contextMap) {
        this.runParamMap = runParamMap;
        this.operateMap = operateMap;
        this.contextMap = new HashMap<>(contextMap);
    }

    /**
     * The context of the task running on this thread, null outside a run.
     */
    public static TaskRunContext get() {
        return CURRENT.get();
    }

    /**
     * Starts the context of a run on this thread; contextMap holds the values kept from an earlier
     * run of the same task.
     */
    public static TaskRunContext start(Map<String, Object> runParamMap, Map<String, DynamicObject> operateMap,
        Map<String, Object> contextMap) {
        TaskRunContext context = new TaskRunContext(runParamMap, operateMap, contextMap);
        CURRENT.set(context);
        return context;
    }

    public static void end() {
        CURRENT.remove();
    }

    public Map<String, Object> getRunParamMap() {
        return runParamMap;
    }

    public Object getRunParamByKey(String key) {
        return runParamMap.get(key);
    }

    public DynamicObject getOperateDyByNumber(String operateNumber) {
        return operateMap.get(operateNumber);
    }

    public Object getContextValue(String key) {
        return contextMap.get(key);
    }

    public void addContextValue(Map<String, ?> values) {
        contextMap.putAll(values);
    }

    public Map<String, Object> getContextMap() {
        return contextMap;
    }
}
