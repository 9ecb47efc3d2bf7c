// Stand-in for the sibling module's kd.hdtc.hrdbs.business.servicehelper.CacheServiceHelper: a string cache per
// app. The values are kept in a table of the store (t_standin_appcache), so Store.reset() empties the cache with
// the rows.
package kd.hdtc.hrdbs.business.servicehelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import kd.bos.standin.Orm;
import kd.bos.standin.Store;

public final class CacheServiceHelper {
    private CacheServiceHelper() {
    }

    /** The value put under this app and key, or null. */
    public static <T> T getAppCache(String app, String key, Class<T> type) {
        String sql = createTable("SELECT fvalue FROM t_standin_appcache WHERE fapp = ? AND fkey = ?");
        try (PreparedStatement statement = Orm.prepare(sql, Arrays.asList(app, key));
             ResultSet rs = statement.executeQuery()) {
            return rs.next() ? type.cast(rs.getString(1)) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public static void putAppCache(String app, String key, String value) {
        Orm.update(createTable("MERGE INTO t_standin_appcache (fapp, fkey, fvalue) KEY (fapp, fkey) VALUES (?, ?, ?)"),
            Arrays.asList(app, key, value));
    }

    public static void removeAppCache(String app, String key) {
        Orm.update(createTable("DELETE FROM t_standin_appcache WHERE fapp = ? AND fkey = ?"), Arrays.asList(app, key));
    }

    /** Creates the cache's table when it is missing; returns the SQL to run on it. */
    private static String createTable(String sql) {
        Store.execute("CREATE TABLE IF NOT EXISTS t_standin_appcache (fapp CHARACTER VARYING, fkey CHARACTER VARYING,"
            + " fvalue CHARACTER LARGE OBJECT, PRIMARY KEY (fapp, fkey))");
        return sql;
    }
}
