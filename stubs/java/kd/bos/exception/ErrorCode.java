// Stand-in for the platform's kd.bos.exception.ErrorCode: a code with its message text (only the message is kept).
package kd.bos.exception;

public class ErrorCode {
    final String message;

    public ErrorCode(String code, String message) {
        this.message = message;
    }
}
