// Stand-in for the camera library's capture stage (outside code): a builder step joined with its stage config.
package androidx.camera.core.impl;

public class n0_2 {
    public final b_2 step;
    public final a_2 config;

    n0_2(b_2 step, a_2 config) {
        this.step = step;
        this.config = config;
    }

    public static n0_2 a(b_2 step, a_2 config) {
        return new n0_2(step, config);
    }

    public static class a_2 {
    }

    public static class b_2 {
    }
}
