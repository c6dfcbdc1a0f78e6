/*
 * Runs on the publisher's executor: transforms the event without the lock, then copies the
 * subscribers under the publisher's lock and calls each one outside it, so callbacks may subscribe
 * or unsubscribe safely.
 */
package com.cashfree.pg.base;

public final class PublishEventTask implements Runnable {

  public final EventPublisher publisher;
  public final Object event;

  public PublishEventTask(EventPublisher publisher, Object event) {
    this.publisher = publisher;
    this.event = event;
  }

  @Override
  public void run() {
    Object transformedResponse = publisher.transformResponse(event);
    EventCallback[] eventCallbacks;
    synchronized (publisher) {
      eventCallbacks = publisher.cfEventCallbacks.toArray(new EventCallback[0]);
    }
    for (var eventCallback : eventCallbacks) {
      eventCallback.onEvent(transformedResponse);
    }
  }
}
