// Stand-in for the sibling module's kd.hdtc.hrdbs.business.servicehelper.CacheServiceHelper: a string cache per
// app. The values are kept in a table of the store (t_standin_appcache), so Store.reset() empties the cache with
// the rows.
package kd.hdtc.hrdbs.business.servicehelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.standin.Store;

public final class CacheServiceHelper {
    private CacheServiceHelper() {
    }

    /** The value put under this app and key, or null. */
    public static <T> T getAppCache(String app, String key, Class<T> type) {
        try (PreparedStatement statement = prepare("SELECT fvalue FROM t_standin_appcache WHERE fapp = ? AND fkey = ?",
            app, key); ResultSet rs = statement.executeQuery()) {
            return rs.next() ? type.cast(rs.getString(1)) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void putAppCache(String app, String key, String value) {
        update("MERGE INTO t_standin_appcache (fapp, fkey, fvalue) KEY (fapp, fkey) VALUES (?, ?, ?)", app, key, value);
    }

    public static void removeAppCache(String app, String key) {
        update("DELETE FROM t_standin_appcache WHERE fapp = ? AND fkey = ?", app, key);
    }

    private static void update(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
        Store.execute("CREATE TABLE IF NOT EXISTS t_standin_appcache (fapp CHARACTER VARYING, fkey CHARACTER VARYING,"
            + " fvalue CHARACTER LARGE OBJECT, PRIMARY KEY (fapp, fkey))");
        PreparedStatement statement = Store.connection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
