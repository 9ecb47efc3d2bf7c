// Stand-in for the platform's kd.bos.dlock.DLock: a named lock held by one DLock object at a time, process-wide;
// tryLock never waits.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DLock implements AutoCloseable {
    private static final Map<String, DLock> HELD = new ConcurrentHashMap<>();

    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    /** True when the key was free (it is now held by this object) or is already held by this object. */
    public boolean tryLock() {
        DLock holder = HELD.putIfAbsent(key, this);
        return holder == null || holder == this;
    }

    /** Releases the key if this object holds it; a lock held by another object is left alone. */
    public void unlock() {
        HELD.remove(key, this);
    }

    @Override
    public void close() {
        unlock();
    }
}
