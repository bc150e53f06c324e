/*
 * Unit tests that pin down the behaviour the app expects from Dependency's factory and equality
 * and from class n's subscribe, publish and start calls. Each bus test builds its own n with an
 * executor and handlers that record into lists, so every delivery can be counted.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.a.a_2;
import com.google.firebase.a.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventLibraryTest {

    @Test
    public void dependencyIsRequiredDirectAndComparedByInterfaceAndFlags() {
        // The test expects the one-argument factory to give required and direct set true, with
        // equality, hashing and toString built from the interface and both flags.
        Dependency dependency = Dependency.a(Runnable.class);

        assertEquals(Runnable.class, dependency.a());
        assertTrue(dependency.b());
        assertTrue(dependency.c());
        assertEquals(Dependency.a(Runnable.class), dependency);
        assertEquals(Dependency.a(Runnable.class).hashCode(), dependency.hashCode());
        assertNotEquals(Dependency.a(Executor.class), dependency);
        assertEquals("Dependency{anInterface=interface java.lang.Runnable, required=true, direct=true}",
                dependency.toString());
        assertThrows(NullPointerException.class, () -> Dependency.a(null));
    }

    @Test
    public void busHoldsEventsUntilStartedThenDeliversAtOnce() {
        // Runnable::run runs each task on the calling thread, so deliveries are visible as soon as
        // the call returns.
        n bus = new n(Runnable::run);
        List<String> received = new ArrayList<>();
        bus.a(String.class, event -> received.add(event.b()));

        bus.a(new a_2<>(String.class, "held"));
        assertTrue(received.isEmpty());
        // Calling a() twice must still deliver the held event exactly once.
        bus.a();
        bus.a();
        assertEquals(Arrays.asList("held"), received);

        bus.a(new a_2<>(String.class, "direct"));
        assertEquals(Arrays.asList("held", "direct"), received);
    }

    @Test
    public void handlersRunOnTheirExecutorAndOnlyForTheirType() {
        List<Runnable> busTasks = new ArrayList<>();
        List<Runnable> ownTasks = new ArrayList<>();
        List<Object> received = new ArrayList<>();
        // busTasks::add only queues tasks, so the test can count them and run them in a chosen
        // order.
        n bus = new n(busTasks::add);
        bus.a(String.class, event -> received.add("bus"));
        bus.a(String.class, ownTasks::add, event -> received.add("own"));
        // The Integer handler must not fire for a String event, which is why received ends with
        // only "bus" and "own".
        bus.a(Integer.class, event -> received.add(event.b()));
        bus.a();

        bus.a(new a_2<>(String.class, "event"));
        assertEquals(1, busTasks.size());
        assertEquals(1, ownTasks.size());
        busTasks.get(0).run();
        ownTasks.get(0).run();
        assertEquals(Arrays.asList("bus", "own"), received);
    }

    @Test
    public void nullEventOrHandlerIsRefused() {
        n bus = new n(Runnable::run);

        // The casts pick the one-argument publish overload and the two-argument subscribe overload
        // for the null arguments.
        assertThrows(NullPointerException.class, () -> bus.a((a_2<?>) null));
        assertThrows(NullPointerException.class, () -> bus.a(String.class, (b<String>) null));
    }
}
