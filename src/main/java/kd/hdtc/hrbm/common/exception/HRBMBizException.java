/*
 * Business exception of the hrbm module; an unchecked KDBizException that the service proxies pass through.
 */
package kd.hdtc.hrbm.common.exception;

import kd.bos.exception.KDBizException;

public class HRBMBizException extends KDBizException {

    private static final long serialVersionUID = 1L;

    public HRBMBizException(String message) {
        super(message);
    }
}
