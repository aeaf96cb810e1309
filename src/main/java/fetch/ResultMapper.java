/*
 * Sets missing to true exactly when the wrapper's data is null.
 */
package fetch;

import documents.DocumentResult;

public final class ResultMapper {
    public static DocumentResult fromWrapper(ResultWrapper w) {
        return new DocumentResult(w.data, w.data == null);
    }
}
