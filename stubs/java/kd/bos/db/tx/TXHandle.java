// Stand-in for the platform's kd.bos.db.tx.TXHandle: a transaction of the current thread; close() commits it
// unless it was marked for rollback.
package kd.bos.db.tx;

import java.sql.Connection;

import kd.bos.standin.Store;

public class TXHandle implements AutoCloseable {
    private final Connection connection = Store.begin();
    private boolean rollback;
    private boolean ended;

    public void markRollback() {
        rollback = true;
    }

    public void commit() {
        end();
    }

    private void end() {
        if (!ended) {
            ended = true;
            Store.end(connection, !rollback);
        }
    }

    @Override
    public void close() {
        end();
    }
}
