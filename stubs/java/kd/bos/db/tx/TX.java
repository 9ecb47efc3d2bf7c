// Stand-in for the platform's kd.bos.db.tx.TX: opens a new transaction on the stand-in's store.
package kd.bos.db.tx;

public final class TX {
    private TX() {
    }

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
