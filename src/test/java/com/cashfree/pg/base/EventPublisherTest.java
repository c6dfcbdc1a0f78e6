/*
 * Checks how UiChannel delivers published events. Each event goes to the subscribers on the
 * executor given to the channel, in subscription order. A subscriber may also change the
 * subscription list while an event is being delivered. Each test subscribes, publishes, then shuts
 * the executor down and waits for it, so every queued delivery has finished before the recorded
 * lines are compared.
 */
package com.cashfree.pg.base;

import static org.junit.Assert.assertEquals;

import com.cashfree.pg.ui.hidden.channel.PaymentResult;
import com.cashfree.pg.ui.hidden.channel.UiChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventPublisherTest {
    /**
     * The named thread lets each recorded line show which thread ran the callback, and a single
     * thread keeps deliveries in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> new Thread(task, "publisher"));
    private final UiChannel channel = new UiChannel(executor);
    private final List<String> seen = new CopyOnWriteArrayList<>();

    private EventCallback subscriber(String name) {
        return event -> seen.add(name + " got " + ((PaymentResult) event).orderId + " on " + Thread.currentThread().getName());
    }

    private void publish(String... orderIds) throws InterruptedException {
        for (String orderId : orderIds) {
            channel.publishEvent(new PaymentResult(PaymentResult.Event.onVerify, orderId, null));
        }
        // Shutdown lets queued deliveries run but accepts no new tasks, so publish can be called
        // only once per test instance.
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        System.out.println("subscribers saw: " + seen);
    }

    @Test
    public void publishedEventReachesEachSubscriberInOrderOnTheExecutor() throws Exception {
        channel.subscribe(subscriber("first"));
        channel.subscribe(subscriber("second"));
        publish("order_1");
        assertEquals(Arrays.asList("first got order_1 on publisher", "second got order_1 on publisher"), seen);
    }

    @Test
    public void subscribersChangeWhileEventsAreInFlight() throws Exception {
        EventCallback late = subscriber("late");
        channel.subscribe(new EventCallback() {
            @Override
            public void onEvent(java.io.Serializable event) {
                seen.add("once got " + ((PaymentResult) event).orderId);
                channel.unSubscribe(this);
                channel.subscribe(late);
            }
        });
        channel.subscribe(subscriber("steady"));
        publish("order_1", "order_2");
        // The one-shot subscriber removes itself and adds late while order_1 is delivered. Steady
        // still gets order_1, and late first hears order_2. The one-shot line has no thread suffix
        // because that callback records none.
        assertEquals(Arrays.asList("once got order_1", "steady got order_1 on publisher",
                "steady got order_2 on publisher", "late got order_2 on publisher"), seen);
    }
}
