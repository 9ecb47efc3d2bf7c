// Stand-in for the sibling module's kd.hdtc.hrdbs.common.exception.HDTCBizException: an unchecked business error
// (a KDBizException, so service proxies pass it on unchanged).
package kd.hdtc.hrdbs.common.exception;

import kd.bos.exception.KDBizException;

public class HDTCBizException extends KDBizException {
    private static final long serialVersionUID = 1L;

    public HDTCBizException(String message) {
        super(message);
    }
}
