// Stand-in for the platform's kd.bos.db.DB: raw SQL over the stand-in's store, and ids.
package kd.bos.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import kd.bos.id.ID;
import kd.bos.standin.Store;

public final class DB {
    private DB() {
    }

    public static long genLongId(String tableName) {
        return ID.genLongId();
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, new Object[0], handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement statement = Store.connection().prepareStatement(sql)) {
            for (int i = 0; params != null && i < params.length; i++) {
                Object param = params[i];
                statement.setObject(i + 1, param instanceof SqlParameter ? ((SqlParameter) param).getValue() : param);
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                return handler.handle(resultSet);
            }
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }
}
