// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.db;

/** Names the database a statement goes to (e.g. "scm", "sys"). The stand-in has one database. */
public class DBRoute {
    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }

    @Override
    public String toString() {
        return "DBRoute[" + routeKey + "]";
    }
}
