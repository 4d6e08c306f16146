package com.evtatra.demo4rent;

import example.rental.server.RentalServer;

import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in (example.rental.server.RentalServer, in stubs/) in-process for a test:
 * started with freshly seeded state before, stopped after. The app reaches it under its own host names
 * (rental.example, https://api.example, ...) through surefire's -Djdk.net.hosts.file and trust store.
 *
 * <pre>
 * &#64;Rule public final BackendRule backend = new BackendRule();       // new state for every test
 * &#64;ClassRule public static final BackendRule BACKEND = new BackendRule(); // one state per test class
 * </pre>
 *
 * The server runs once per JVM whichever class loader calls it (Robolectric's sandbox or the system
 * one), so RentalServer's static accessors (smsCodeFor, user, order, recharge) read the same state from
 * a test.
 */
public class BackendRule extends ExternalResource {

    @Override
    protected void before() {
        RentalServer.stop();   // a server a previous class left running: start from the seed again
        RentalServer.start();
        App.setUser(null);     // nor is anyone signed in to it yet (the app's statics outlive a test)
        App.setOrder(null);
    }

    /** Takes the server down within a test, to see how the app meets a backend that doesn't answer. */
    public void stopNow() {
        RentalServer.stop();
    }

    @Override
    protected void after() {
        RentalServer.stop();
    }
}
