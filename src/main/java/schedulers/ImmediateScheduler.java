package schedulers;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Scheduler that runs work on the calling thread; its workers queue nested work and run it in order.
 */
public final class ImmediateScheduler extends Scheduler {
    /** The singleton instance. */
    private static final ImmediateScheduler instance = new ImmediateScheduler();

    /**
     * Returns the singleton instance.
     *
     * @return the shared {@link ImmediateScheduler} instance
     */
    public static ImmediateScheduler getInstance() {
        return instance;
    }

    ImmediateScheduler() {
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new QueueWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable) {
        // The work finishes before this returns, so nothing stays pending.
        RxJavaPlugins.onSchedule(runnable).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit unit) {
        try {
            // Blocks the caller for the whole delay. On interrupt the runnable is skipped and the
            // interrupt flag is restored.
            unit.sleep(delay);
            RxJavaPlugins.onSchedule(runnable).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Worker that schedules tasks on the current thread.
     */
    static final class QueueWorker extends Scheduler.Worker {
        /**
         * Each worker has its own queue, counters and disposed flag, so disposing one worker
         * leaves other workers running.
         */
        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>();
        private final AtomicInteger wip = new AtomicInteger();
        final AtomicInteger counter = new AtomicInteger();
        volatile boolean disposed;

        @Override
        public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {

            // Absolute due time in milliseconds: a clock at 10000 with a 2 second delay gives
            // 12000.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delayTime);

            return enqueue(new DisposeTask(action, this, execTime), execTime);
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        Disposable enqueue(Runnable run, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());
            queue.add(timedRunnable);

            // Only the caller that raises wip from zero drains. A task enqueued from inside a
            // running task just bumps wip and returns, so it runs after the current task instead
            // of nested inside it.
            if (wip.getAndIncrement() == 0) {
                int missed = 1;
                for (;;) {
                    if (disposed) {
                        // Once disposed, the remaining tasks are dropped without running.
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        // missed counts the enqueues already accounted for. A result of zero means
                        // no enqueue raced in and draining can stop; otherwise the loop polls
                        // again.
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else if (!polled.disposed) {
                        polled.block.run();
                    }
                }
            }

            // queue wasn't empty, a parent is already draining it; make sure
            // we give back an emulated Disposable to be able to remove the timed
            // runnable when we get disposed before the parent gets to it.
            return Disposables.fromRunnable(new QueueRemover(timedRunnable));
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        /**
         * Removes the specified {@link TimedRunnable} from the {@code queue}.
         */
        final class QueueRemover implements Runnable {
            final TimedRunnable task;

            QueueRemover(TimedRunnable task) {
                this.task = task;
            }

            @Override
            public void run() {
                // The flag is set before removal so a drain that already polled this task still
                // skips it.
                task.disposed = true;
                queue.remove(task);
            }
        }
    }

    /**
     * Queued task of a {@link QueueWorker}, ordered by execution time and then by sequence number.
     */
    static final class TimedRunnable implements Comparable<TimedRunnable> {
        final long time;
        final Runnable block;
        final int sequence;

        volatile boolean disposed;

        TimedRunnable(Runnable block, Long time, int sequence) {
            this.block = block;
            this.time = time;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedRunnable o) {
            int result = ObjectHelper.compare(time, o.time);
            // Equal times fall back to the sequence from counter, so tasks due together run in
            // enqueue order.
            if (result == 0) {
                return ObjectHelper.compare(sequence, o.sequence);
            }
            return result;
        }
    }

    /**
     * Wraps a Runnable and schedules it so that it checks for its disposed status
     * and waits (sleeps) as long is it takes until the scheduled time arrives and
     * then executes the delegate Runnable.
     */
    static final class DisposeTask implements Runnable {
        private final Runnable delegate;
        private final QueueWorker worker;
        private final long execTime;

        DisposeTask(Runnable delegate, QueueWorker worker, long execTime) {
            this.delegate = delegate;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            if (worker.disposed) {
                return;
            }
            // Sleeps only for what is left: due 12000 and now 11700 gives 300 ms. A due time
            // already past runs at once.
            long initialTime = worker.now(TimeUnit.MILLISECONDS);
            if (execTime > initialTime) {
                try {
                    Thread.sleep(execTime - initialTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(e);
                    // If interrupted while waiting, the delegate never runs and the interrupt flag
                    // stays set for the caller.
                    return;
                }
            }

            // Checked again because the worker may be disposed during the sleep.
            if (!worker.disposed) {
                delegate.run();
            }
        }
    }
}
