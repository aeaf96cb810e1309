// Stand-in for the UI engine (outside code): only records that its default font manager was loaded.
package io.flutter.embedding.engine;

public class FlutterEngine {
    public boolean fontManagerLoaded;

    public void prefetchDefaultFontManager() {
        fontManagerLoaded = true;
    }
}
