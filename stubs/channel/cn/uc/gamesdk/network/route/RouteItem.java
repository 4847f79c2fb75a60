// Replacement for the channel SDK's route entry: the fields of route.json's entries.
package cn.uc.gamesdk.network.route;

public class RouteItem {
    public String name;
    public String url;
}
