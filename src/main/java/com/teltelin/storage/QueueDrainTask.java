package com.teltelin.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

final class QueueDrainTask extends TimerTask {
    private DelayedLoader dispatcher;

    QueueDrainTask(DelayedLoader d) {
        dispatcher = d;
    }

    /**
     * At most dispatcher.delay tasks are taken per run. Anything still pending is cleared and
     * never run.
     */
    @Override
    public final void run() {
        ArrayList localTasks = new ArrayList();

        //// Access the pending tasks list.
        synchronized( dispatcher.pending ){

            // Pull a requests from the data source
            for (int i = 0; (i < dispatcher.delay) && (!dispatcher.pending.isEmpty()); ++i){
                localTasks.add((Task) dispatcher.pending.poll());
            }

            // Clean up the pending queue.
            dispatcher.pending.clear();
        }

        //// Run the tasks in the task list.
        Iterator it = localTasks.iterator();
        // Tasks run outside the pending lock so others can keep adding work. A task that throws
        // stops the rest of this batch and the purge below.
        while (it.hasNext()) {
            Task t = (Task) it.next();
            t.run();
        }

        //Clean up the timer.
        synchronized( dispatcher.lock ) {
            if( dispatcher.timer != null ){
                dispatcher.timer.purge();
            }
        }
    }
}
