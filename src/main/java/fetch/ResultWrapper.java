/*
 * Carries fetched document data unchanged; ResultMapper turns it into a DocumentResult.
 */
package fetch;

import java.util.Map;

// A fetched document answer; null data means the server holds no such document.
public class ResultWrapper {
    public final Map<String, Object> data;

    public ResultWrapper(Map<String, Object> data) {
        this.data = data;
    }
}
