/*
 * Runtime exception that carries a code and details next to its message; ErrorReporter.report
 * sends all three back.
 */
package webview;

public class PigeonException extends RuntimeException {
    public final String code;
    public final String details;

    public PigeonException(String code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
