/*
 * Holds the sink that barcode events are sent to; it stays null until assigned.
 */
package scanner;

import channels.EventStream;

public class BarcodeEvents {
    public EventStream.Output.Sink eventSink;
}
