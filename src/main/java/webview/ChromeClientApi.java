package webview;

public final class ChromeClientApi {
    public static final class Defaults {
        public static final String code = "channel-error";
    }
}
