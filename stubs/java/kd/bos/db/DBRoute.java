// Stand-in for the platform's kd.bos.db.DBRoute: the name of a database; the stand-in has one store.
package kd.bos.db;

public final class DBRoute {
    private DBRoute() {
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}
