package webview;

public final class ViewClientApi {
    public static final class Defaults {
        public static final String code = "channel-error";
    }
}
