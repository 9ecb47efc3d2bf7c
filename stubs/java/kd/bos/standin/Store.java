// Part of the platform stand-in: the rows, kept in an embedded H2 in-memory database, one table per entity,
// per entry and per multi-select field, named by the schema's table and column aliases. Each thread works on
// its own connection; a transaction (TX.requiresNew) opens a further one that commits or rolls back on close.
package kd.bos.standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public final class Store {
    private static final String URL = "jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=20000;DATABASE_TO_LOWER=TRUE";
    private static final Map<String, List<Object>> LOG = new ConcurrentHashMap<>();
    private static final ThreadLocal<Connection> AUTO = new ThreadLocal<>();
    private static final ThreadLocal<Deque<Connection>> TX = ThreadLocal.withInitial(ArrayDeque::new);

    private Store() {
    }

    /** The connection the current thread works on: its innermost transaction's, else its own. */
    public static Connection connection() {
        Connection tx = TX.get().peek();
        if (tx != null) {
            return tx;
        }
        try {
            Connection auto = AUTO.get();
            if (auto == null || auto.isClosed()) {
                auto = DriverManager.getConnection(URL, "sa", "");
                AUTO.set(auto);
            }
            return auto;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Connection begin() {
        try {
            Connection connection = DriverManager.getConnection(URL, "sa", "");
            connection.setAutoCommit(false);
            TX.get().push(connection);
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void end(Connection connection, boolean commit) {
        TX.get().remove(connection);
        try (Connection c = connection) {
            if (commit) {
                c.commit();
            } else {
                c.rollback();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void execute(String sql) {
        try (Connection connection = DriverManager.getConnection(URL, "sa", "");
             Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** What the host programs of the stand-in were asked, per operation, oldest first; emptied by reset(). */
    public static List<Object> log(String operation) {
        return LOG.computeIfAbsent(operation, key -> new CopyOnWriteArrayList<>());
    }

    /** Drops every table, forgets every entity type and the log: a new, empty store. */
    public static synchronized void reset() {
        LOG.clear();
        execute("DROP ALL OBJECTS");
        Schemas.clear();
    }

    static synchronized void createTables(DynamicObjectType type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getAlias()).append(" (");
        sql.append(type.getPrimaryKey().getAlias()).append(type.isTextKey() ? " CHARACTER VARYING" : " BIGINT")
            .append(" PRIMARY KEY");
        if (!type.getParentColumn().isEmpty()) {
            sql.append(", ").append(type.getParentColumn()).append(type.getParent().isTextKey() ? " CHARACTER VARYING" : " BIGINT")
                .append(", fseq INT");
        }
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicProperty p = (DynamicProperty) property;
            if (p instanceof EntryProp) {
                createTables(((EntryProp) p).getDynamicCollectionItemPropertyType());
            } else if (p instanceof MulBasedataProp) {
                createTables(((MulBasedataProp) p).getItemType());
            } else if (isColumn(type, p)) {
                sql.append(", ").append(p.getAlias()).append(' ').append(columnType(p));
            }
        }
        execute(sql.append(')').toString());
    }

    /** Whether the property is a column of the type's own table: stored, not its key and not its parent's id. */
    static boolean isColumn(DynamicObjectType type, DynamicProperty property) {
        return !property.isDbIgnore() && !DynamicProperty.PK.equals(property.getKind())
            && !property.getAlias().equalsIgnoreCase(type.getParentColumn());
    }

    static String columnType(DynamicProperty property) {
        switch (property.getKind()) {
            case DynamicProperty.LONG:
                return "BIGINT";
            case DynamicProperty.REF:
                return Values.isTextKey(property) ? "CHARACTER VARYING" : "BIGINT";
            case DynamicProperty.INT:
                return "INT";
            case DynamicProperty.DECIMAL:
                return "DECIMAL(23,10)";
            case DynamicProperty.BOOLEAN:
                return "CHAR(1)";
            case DynamicProperty.DATE:
                return "TIMESTAMP";
            default:
                return "CHARACTER VARYING";
        }
    }
}
