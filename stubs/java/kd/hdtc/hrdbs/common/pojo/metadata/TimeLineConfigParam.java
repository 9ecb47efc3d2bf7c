// Stand-in for the sibling module's kd.hdtc.hrdbs.common.pojo.metadata.TimeLineConfigParam: the time line settings
// of a generated entity.
package kd.hdtc.hrdbs.common.pojo.metadata;

import java.io.Serializable;

public class TimeLineConfigParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String logicKey;
    private String timeConstraintMode;

    public String getLogicKey() {
        return logicKey;
    }

    public void setLogicKey(String logicKey) {
        this.logicKey = logicKey;
    }

    public String getTimeConstraintMode() {
        return timeConstraintMode;
    }

    public void setTimeConstraintMode(String timeConstraintMode) {
        this.timeConstraintMode = timeConstraintMode;
    }
}
