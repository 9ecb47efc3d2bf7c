// Stand-in for the sibling module's kd.hdtc.hrdbs.common.factory.ExecutorFactory: one shared thread pool whose
// tasks run under the RequestContext of the thread that submitted them.
package kd.hdtc.hrdbs.common.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

public class ExecutorFactory {
    private static final ExecutorService COMMON = new ContextExecutor();

    public static ExecutorService getCommonExecutor() {
        return COMMON;
    }

    /** Grows as needed (so a task may wait for tasks it submits) and lets idle daemon threads end. */
    private static final class ContextExecutor extends ThreadPoolExecutor {
        private static final AtomicInteger COUNT = new AtomicInteger();

        ContextExecutor() {
            super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
                Thread thread = new Thread(r, "standin-common-" + COUNT.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });
        }

        @Override
        public void execute(Runnable command) {
            RequestContext ctx = RequestContext.get();
            super.execute(() -> {
                RequestContext.set(ctx);
                try {
                    command.run();
                } finally {
                    RequestContext.set(null);
                }
            });
        }
    }
}
