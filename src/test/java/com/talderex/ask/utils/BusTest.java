/*
 * Exercises Bus with a two-level subscriber whose @Event methods take String, Integer,
 * CharSequence and Object. Posting from a worker thread shows that SOURCE handlers run on that
 * worker. MAIN handlers wait until the main looper is idled, and BACKGROUND handlers run on a
 * third thread. Posting an Integer shows that an overridden handler runs once, as the subclass
 * defines it. The unregister test shows that events already queued for the main thread are dropped
 * once the subscriber leaves, and that registering again restores delivery.
 */
package com.talderex.ask.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talderex.ask.TestSupport;
import com.talderex.ask.utils.bus.Bus;
import com.talderex.ask.utils.bus.Event;
import com.talderex.ask.utils.bus.ThreadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bus delivers by parameter type on the thread each @Event names, to methods of any
 * visibility in the class and its superclasses, and stops at unregister.
 */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

    static class Base {
        volatile Thread main;
        int counted;

        /**
         * Private and declared in the superclass, so delivery here proves the bus finds non-public
         * inherited methods.
         */
        @Event(runOn = ThreadType.MAIN)
        private void onMain(String event) {
            main = Thread.currentThread();
        }

        @Event(runOn = ThreadType.SOURCE)
        void onCount(Integer event) {
            counted++;
        }
    }

    static class Subscriber extends Base {
        /**
         * volatile because these are written on delivery threads and read by the test thread.
         */
        volatile Thread background, source;

        @Event(runOn = ThreadType.BACKGROUND)
        protected void onBackground(CharSequence event) {
            background = Thread.currentThread();
        }

        @Event(runOn = ThreadType.SOURCE)
        void onSource(Object event) {
            source = Thread.currentThread();
        }

        @Override
        @Event(runOn = ThreadType.SOURCE)
        void onCount(Integer event) {
            // Adds 10 rather than 1, so a count of exactly 10 proves that only this override ran
            // and the base method did not also run.
            counted += 10;
        }
    }

    private static Thread postFromWorker(final Bus bus, final Object event) throws InterruptedException {
        Thread worker = new Thread(() -> bus.post(event));
        worker.start();
        // join ensures that SOURCE handlers, which run inside post on the worker, have finished
        // when this returns.
        worker.join();
        return worker;
    }

    @Test
    public void eachMethodRunsOnTheThreadItNames() throws InterruptedException {
        Bus bus = new Bus();
        final Subscriber subscriber = new Subscriber();
        bus.register(subscriber);

        Thread worker = postFromWorker(bus, "hello");
        assertEquals(worker, subscriber.source);
        assertNull(subscriber.main);
        // Running the pending main-looper tasks is what delivers to the MAIN handler.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), subscriber.main);
        TestSupport.await(() -> subscriber.background != null);
        assertNotEquals(worker, subscriber.background);
        assertNotEquals(Looper.getMainLooper().getThread(), subscriber.background);

        // An overridden @Event method is called once, as overridden.
        bus.post(1);
        assertEquals(10, subscriber.counted);
    }

    @Test
    public void unregisterStopsDeliveryIncludingQueuedEvents() throws InterruptedException {
        Bus bus = new Bus();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        postFromWorker(bus, 2);
        // The Integer 2 reached only the overriding onCount, which adds 10.
        assertEquals(10, subscriber.counted);

        postFromWorker(bus, "queued");
        // Unregistering before the looper runs drops the MAIN delivery already queued for
        // "queued".
        bus.unregister(subscriber);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(subscriber.main);
        bus.post(3);
        assertEquals(10, subscriber.counted);

        bus.register(subscriber);
        // No idle follows, so a post from the test thread is expected to reach the MAIN handler at
        // once.
        bus.post("again");
        assertNotNull(subscriber.main);
    }
}
