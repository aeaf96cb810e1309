// Stand-in for the camera library's capture-bundle builder (outside code): collects capture stages.
package androidx.camera.core.impl;

import java.util.ArrayList;

public class m0_2 {
    public final ArrayList<n0_2> stages = new ArrayList<>();

    public void a(n0_2 stage) {
        stages.add(stage);
    }
}
