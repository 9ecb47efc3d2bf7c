// Stand-in for the sibling module's kd.hdtc.hrdbs.common.exception.HDTCSysException: an unchecked system error
// wrapping its cause, with the ErrorCode's message.
package kd.hdtc.hrdbs.common.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class HDTCSysException extends KDException {
    private static final long serialVersionUID = 1L;

    public HDTCSysException(Throwable cause, ErrorCode errorCode) {
        super(cause, errorCode);
    }
}
