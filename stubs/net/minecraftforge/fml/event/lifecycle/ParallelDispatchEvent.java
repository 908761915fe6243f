// Stand-in for Forge 43's ParallelDispatchEvent (host): work enqueued here runs right after the event, in order.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private record Work(Runnable task, CompletableFuture<Void> future) {
    }

    private final List<Work> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(new Work(task, f));
        return f;
    }

    // Host: the loader runs the queue after posting; a failing task fails its future and is rethrown.
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            Work w = work.get(i);
            try {
                w.task().run();
                w.future().complete(null);
            } catch (RuntimeException | Error ex) {
                w.future().completeExceptionally(ex);
                throw ex;
            }
        }
        work.clear();
    }
}
