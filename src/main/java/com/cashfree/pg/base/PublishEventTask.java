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
    // Transforms once, then gives the same result to every callback in subscription order.
    Object transformedResponse = publisher.transformResponse(event);
    for (var eventCallback : publisher.cfEventCallbacks) {
      eventCallback.onEvent(transformedResponse);
    }
  }
}
