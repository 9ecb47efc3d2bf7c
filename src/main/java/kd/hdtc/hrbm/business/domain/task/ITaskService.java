/*
 * Runs one detail (one operation) of a task and records its outcome on the detail.
 */
package kd.hdtc.hrbm.business.domain.task;

public interface ITaskService {

    /**
     * @return false when the operation threw
     */
    boolean run();
}
