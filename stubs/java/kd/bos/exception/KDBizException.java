// Stand-in for the platform's kd.bos.exception.KDBizException: an unchecked business error with a message.
package kd.bos.exception;

public class KDBizException extends KDException {
    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }
}
