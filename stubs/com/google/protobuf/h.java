// Stand-in for a protobuf message class (outside code): the stream only carries it.
package com.google.protobuf;

public class h {
}
