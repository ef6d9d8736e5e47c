/*
 * An ExecutorService that runs tasks in priority order on top of a
 * DefaultConstrainedListeningExecutorService whose queue is a PriorityBlockingQueue.
 * submitWithPriority wraps each task in a ListenablePrioritizedRunnableFuture that carries its
 * priority, then passes it to execute, which forwards it to the constrained service. The
 * comparator reads that priority when ordering queued tasks. forPriority returns fixed Executor
 * views that each submit at one priority. Shutdown is not supported: shutdown, shutdownNow and
 * awaitTermination throw, and isShutdown and isTerminated always return false.
 */
package com.facebook.common.executors;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ExecutionList;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Prioritized executor service backed by a constrained executor with a priority queue */
public class FbPrioritizedThreadPoolExecutor
    extends AbstractExecutorService implements PrioritizedExecutorService {
  /**
   * Matches PriorityBlockingQueue's own default initial capacity; the queue grows beyond it as
   * needed.
   */
  private static final int DEFAULT_QUEUE_INITIAL_CAPACITY = 11;

  /**
   * Each view discards the future that submitWithPriority returns. Because FutureTask stores a
   * task's exception in the future, a failing command is not reported to the caller of execute.
   */
  private final Executor LOW_PRIORITY_EXECUTOR =
    new Executor() {
      @Override
      public void execute(final Runnable command) {
        submitWithPriority(
            TaskPriority.LOW,
            command);
      }
    };
  private final Executor NORMAL_PRIORITY_EXECUTOR =
    new Executor() {
      @Override
      public void execute(final Runnable command) {
        submitWithPriority(
            TaskPriority.NORMAL,
            command);
      }
    };
  private final Executor HIGH_PRIORITY_EXECUTOR =
    new Executor() {
      @Override
      public void execute(final Runnable command) {
        submitWithPriority(
            TaskPriority.HIGH,
            command);
      }
    };

  private final Executor mExecutor;

  public FbPrioritizedThreadPoolExecutor(
      String name,
      int maximumPoolSize,
      Executor executor,
      BackgroundWorkLogger loggingListener,
      ConstrainedExecutorsStatusController status) {
    // Tasks reach the given executor only through this constrained service, which receives the
    // priority queue built below.
    this.mExecutor =
        new DefaultConstrainedListeningExecutorService(
            name,
            maximumPoolSize,
            executor,
            createRunnableQueue(),
            loggingListener,
            status);
  }

  private static BlockingQueue<Runnable> createRunnableQueue() {
    return new PriorityBlockingQueue<Runnable>(
        DEFAULT_QUEUE_INITIAL_CAPACITY,
        new PriorityComparator());
  }

  @Override
  public ListenableFuture<?> submitWithPriority(TaskPriority priority, Runnable command) {
    Preconditions.checkNotNull(command);
    ListenablePrioritizedRunnableFuture<?> future = newPrioritizedTaskFor(command, priority);
    // The future itself is what gets queued, so the comparator can read its priority; a second
    // wrapper would hide it.
    execute(future);
    return future;
  }

  /**
   * Submits a {@link Callable} task to this executor service to be run at the requested priority.
   *
   * @param priority priority in which the task should be run
   * @param callable {@link Callable} to be run in this executor
   * @param <T> type of the {@link Callable}
   * @return a Future representing pending completion of the task
   */
  @Override
  public <T> ListenableFuture<T> submitWithPriority(TaskPriority priority, Callable<T> callable) {
    Preconditions.checkNotNull(callable);
    ListenablePrioritizedRunnableFuture<T> future = newPrioritizedTaskFor(callable, priority);
    execute(future);
    return future;
  }

  @Override
  public void execute(Runnable runnable) {
    // Every path into the constrained service passes through here. The comparator ranks any
    // Runnable that is not a ListenablePrioritizedRunnableFuture as NORMAL, and that includes the
    // FutureTasks made by the inherited submit methods.
    mExecutor.execute(runnable);
  }

  @Override
  public Executor forPriority(TaskPriority priority) {
    // Any priority without its own case falls to the normal view; a null priority throws
    // NullPointerException from the switch.
    Executor executor;
    switch (priority) {
      case LOW:
        executor = LOW_PRIORITY_EXECUTOR;
        break;
      case HIGH:
        executor = HIGH_PRIORITY_EXECUTOR;
        break;
      case NORMAL:
      default:
        executor = NORMAL_PRIORITY_EXECUTOR;
        break;
    }
    return executor;
  }

  public static FbPrioritizedThreadPoolExecutor newConstrainedExecutor(
      String name,
      int maximumPoolSize,
      Executor delegateExecutor,
      BackgroundWorkLogger loggingListener,
      ConstrainedExecutorsStatusController status) {
    return new FbPrioritizedThreadPoolExecutor(
        name,
        maximumPoolSize,
        delegateExecutor,
        loggingListener,
        status);
  }

  private static class PriorityComparator implements Comparator<Runnable> {
    @Override
    public int compare(Runnable left, Runnable right) {
      // Reversed subtraction puts higher ordinals first. For example, comparing a left task of
      // ordinal 2 with a right task of ordinal 0 gives 0 - 2 = -2, so the left task is taken
      // first. Equal priorities return 0, and PriorityBlockingQueue makes no promise about
      // first-in-first-out order among them.
      return getPriorityFor(right).ordinal() - getPriorityFor(left).ordinal();
    }

    private TaskPriority getPriorityFor(Runnable runnable) {
      TaskPriority taskPriority;

      if (runnable instanceof ListenablePrioritizedRunnableFuture<?>) {
        ListenablePrioritizedRunnableFuture<?> future =
            (ListenablePrioritizedRunnableFuture<?>) runnable;
        taskPriority = future.mPriority;
      } else {
        taskPriority = TaskPriority.NORMAL;
      }

      return taskPriority;
    }
  }

  protected ListenablePrioritizedRunnableFuture<?> newPrioritizedTaskFor(
      Runnable runnable, TaskPriority priority) {
    return new ListenablePrioritizedRunnableFuture<Object>(runnable, priority);
  }

  protected <T> ListenablePrioritizedRunnableFuture<T> newPrioritizedTaskFor(
      Callable<T> callable, TaskPriority priority) {
    return new ListenablePrioritizedRunnableFuture<T>(callable, priority);
  }

  @Override
  public void shutdown() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Runnable> shutdownNow() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isShutdown() {
    return false;
  }

  @Override
  public boolean isTerminated() {
    return false;
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit)
      throws InterruptedException {
    throw new UnsupportedOperationException();
  }

  /**
   * A FutureTask that carries its priority for the comparator and runs its registered listeners
   * through Guava's ExecutionList when it completes.
   */
  private static class ListenablePrioritizedRunnableFuture<T>
      extends FutureTask<T> implements ListenableFuture<T> {
    private final ExecutionList mExecutionList = new ExecutionList();

    public final TaskPriority mPriority;

    public ListenablePrioritizedRunnableFuture(Runnable runnable, TaskPriority priority) {
      // Tasks built from a Runnable complete with a null result.
      super(runnable, null);
      this.mPriority = priority;
    }

    public ListenablePrioritizedRunnableFuture(Callable<T> callable, TaskPriority priority) {
      super(callable);
      this.mPriority = priority;
    }

    @Override
    public void addListener(Runnable runnable, Executor executor) {
      mExecutionList.add(runnable, executor);
    }

    @Override
    protected void done() {
      // done is called once, on normal completion, failure or cancellation. After
      // ExecutionList.execute, listeners already added run, and any listener added later runs at
      // once.
      super.done();
      mExecutionList.execute();
    }
  }
}
