/*
 * Keeps an insertion-ordered set of callbacks and passes each published event to the executor as a
 * PublishEventTask, which transforms it once and delivers it to every subscriber. Every set change
 * locks on the publisher, the same lock the task holds while copying the set.
 */
package com.cashfree.pg.base;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

public abstract class EventPublisher {

  /**
   * Adding a callback already present keeps a single entry.
   */
  protected final LinkedHashSet<EventCallback> cfEventCallbacks;

  protected final ExecutorService executorService;

  public EventPublisher(ExecutorService executorService) {
    this.executorService = executorService;
    this.cfEventCallbacks = new LinkedHashSet<>();
  }

  public synchronized void publishEvent(Object event) {
    executorService.execute(new PublishEventTask(this, event));
  }

  public synchronized void removeAllSubscribers() {
    cfEventCallbacks.clear();
  }

  public synchronized void subscribe(EventCallback callback) {
    cfEventCallbacks.add(callback);
  }

  public synchronized void unSubscribe(EventCallback callback) {
    cfEventCallbacks.remove(callback);
  }

  public abstract Object transformResponse(Object event);

}
