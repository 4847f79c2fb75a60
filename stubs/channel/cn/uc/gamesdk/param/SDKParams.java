// Stand-in for the channel SDK: named call parameters (put, and a readable toString).
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
