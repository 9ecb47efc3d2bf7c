// Stand-in for the platform's kd.bos.exception.KDException: the unchecked root of the platform's exceptions; with
// an ErrorCode its message is the code's message, filled with the arguments ("{0}" places) when there are any.
package kd.bos.exception;

import java.text.MessageFormat;

public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public KDException(String message) {
        super(message);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(message(errorCode, args), cause);
    }

    private static String message(ErrorCode errorCode, Object... args) {
        String text = errorCode == null ? null : errorCode.message;
        return text == null || args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
