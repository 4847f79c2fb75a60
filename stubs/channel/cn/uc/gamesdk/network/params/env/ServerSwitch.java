// Replacement for the channel SDK's server switch: off until a caller turns it on.
package cn.uc.gamesdk.network.params.env;

public class ServerSwitch {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ServerSwitch.enabled = enabled;
    }
}
