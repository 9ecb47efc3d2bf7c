// Stand-in for the platform's kd.bos.db.SqlParameter: a named, typed parameter of a SQL statement (only the value is kept).
package kd.bos.db;

public class SqlParameter {
    private final Object value;

    public SqlParameter(String name, int dbType, Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
