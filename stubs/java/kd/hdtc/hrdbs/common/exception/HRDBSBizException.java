// Stand-in for the sibling module's kd.hdtc.hrdbs.common.exception.HRDBSBizException: an unchecked business error,
// with a message or with a cause and an ErrorCode (whose message, filled with the arguments, becomes its message).
package kd.hdtc.hrdbs.common.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class HRDBSBizException extends KDException {
    private static final long serialVersionUID = 1L;

    public HRDBSBizException(String message) {
        super(message);
    }

    public HRDBSBizException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(cause, errorCode, args);
    }
}
