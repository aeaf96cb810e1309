/*
 * isFound and isMissing never both hold. With null data and missing false, a result is neither
 * found nor missing.
 */
package documents;

import java.util.Map;

// A document lookup: data when found; missing when the document is known not to exist.
public class DocumentResult {
    public final Map<String, Object> data;
    public final boolean missing;

    public DocumentResult(Map<String, Object> data, boolean missing) {
        this.data = data;
        this.missing = missing;
    }

    public boolean isFound() {
        return data != null;
    }

    public boolean isMissing() {
        // Data takes precedence: a result that has data is never missing, even if the flag is set.
        return data == null && missing;
    }
}
