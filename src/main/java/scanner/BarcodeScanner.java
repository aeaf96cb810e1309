/*
 * Holds the result callback of a scan request that has not yet been answered.
 */
package scanner;

import messaging.ResultCallback;

public class BarcodeScanner {
    // The call waiting for a scan, if any.
    public ResultCallback pendingResult;
}
