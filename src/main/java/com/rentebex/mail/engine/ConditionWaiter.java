/*
 * Waits for a task to be handed to a shared engine, then completes it once. The waiter and the
 * engine share the engine's lock, condition, task and finished flag, so the task must be set and
 * the condition signalled while that lock is held.
 */
package com.rentebex.mail.engine;

class ConditionWaiter implements Runnable {
    final ServerOperation engine;

    ConditionWaiter(final ServerOperation engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.lock.lock();
        try {
            // The loop re-checks the task after each wake-up, so a spurious wake-up or an
            // interrupt just leads back to waiting.
            while (null == engine.task) {
                try {
                    engine.condition.await();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A task that is already completed is left alone, so complete() runs at most once
            // here.
            if (! engine.task.isCompleted()) {
                engine.task.complete();
            }
        }
        finally {
            // The flag is set in finally, so it turns true even if complete() throws.
            engine.finished = true;
            engine.lock.unlock();
        }
    }
}
