// Replacement for the channel SDK's route loader base: getRoutes answers what the subclass loads.
package cn.uc.gamesdk.network.route;

import java.util.List;

public abstract class RouteLoader {

    abstract List<RouteItem> loadRoutes();

    public List<RouteItem> getRoutes() {
        return loadRoutes();
    }
}
