// Stand-in for the platform's kd.bos.entity.operate.result.IOperateInfo: one message of an operation.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    String getMessage();
}
