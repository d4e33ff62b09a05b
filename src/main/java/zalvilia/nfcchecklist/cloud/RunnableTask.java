/*
 * Bundles a LiveData, a callback and a numeric selector into one Runnable, so the pair can be run
 * later and handed to one of two completion handlers chosen by the selector.
 */
package zalvilia.nfcchecklist.cloud;

import androidx.lifecycle.LiveData;

import zalvilia.nfcchecklist.engine.Repository;

public final class RunnableTask implements Runnable {

    public final int taskId;
    public final LiveData liveData;
    public final Runnable callback;

    public RunnableTask(final LiveData liveData, final Runnable callback, final int taskId) {
        this.taskId = taskId;
        this.liveData = liveData;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only id 0 goes to CalendarAPI; every other id, negatives included, falls through to
        // Repository.
        switch (taskId) {
            case 0:
                CalendarAPI.INSTANCE.onCompleted(this.liveData, this.callback);
                break;
            default:
                Repository.observeCompleted(this.liveData, this.callback);
                break;
        }
    }
}
