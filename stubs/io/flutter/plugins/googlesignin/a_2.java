// Stand-in for the sign-in plugin (outside code): its handler keeps the result for the waiting call.
package io.flutter.plugins.googlesignin;

import signin.AccountResult;

public class a_2 {
    public static class a_3 {
        public volatile AccountResult result;

        public void c(AccountResult result) {
            this.result = result;
        }
    }
}
