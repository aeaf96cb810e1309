// Stand-in for a value the camera library hands to its observers (outside code).
package androidx.camera.core;

public class e_2 {
}
