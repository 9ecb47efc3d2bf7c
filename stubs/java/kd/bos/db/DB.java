// Stand-in for the platform's kd.bos.db.DB: raw SQL over the stand-in's store, and ids.
package kd.bos.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.id.ID;
import kd.bos.standin.Orm;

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
        List<Object> values = params == null ? List.of() : Arrays.stream(params)
            .map(param -> param instanceof SqlParameter ? ((SqlParameter) param).getValue() : param)
            .collect(Collectors.toList());
        try (PreparedStatement statement = Orm.prepare(sql, values); ResultSet resultSet = statement.executeQuery()) {
            return handler.handle(resultSet);
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }
}
