/*
 * The outcome of one task operation: what it generated (a DataResultBo) and the errors it met. It counts
 * as successful while no error has been recorded.
 */
package kd.hdtc.hrbm.business.domain.task.bo;

import java.util.ArrayList;
import java.util.List;

public class OperateResultBo {

    private final DataResultBo dataResultBo = new DataResultBo();

    private final List<String> messageList = new ArrayList<>(4);

    public DataResultBo getDataResultBo() {
        return dataResultBo;
    }

    public boolean isSuccess() {
        return messageList.isEmpty();
    }

    public List<String> getMessageList() {
        return messageList;
    }

    /** Records an error; the operation then counts as failed. */
    public void error(String message) {
        messageList.add(message);
    }
}
