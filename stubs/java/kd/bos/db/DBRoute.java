// Stand-in for the platform's kd.bos.db.DBRoute: the name of a database; the stand-in has one store.
package kd.bos.db;

public final class DBRoute {
    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }
}
