/*
 * Stand-in for the app's backend, which can't be had: the server behind http://rental.example and the
 * other host names the app calls (app.example, https://api.example, station-images.example,
 * rental-server.example), as a small working replacement. It listens on 127.0.0.1:80 (http) and
 * 127.0.0.1:443 (https, keystore from -Drental.server.keystore); the JVM reaches it under the app's host
 * names through -Djdk.net.hosts.file=stubs/hosts. State lives in memory, seeded from
 * stubs/resources/rental/seed.txt on every start. Start it in-process with start(), or alone with main().
 *
 * Under Robolectric the test's classes are loaded again by a sandbox class loader. So that there is one
 * server per JVM whichever copy of this class is called, the static methods of a copy that is not the
 * system class loader's pass the call on to the system class loader's copy (arguments and results are
 * plain JDK types); when that copy can't be loaded, the caller's own copy runs the server.
 */
package example.rental.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class RentalServer {

    private static RentalServer running;

    private final Rental rental;
    private final HttpFront front;

    private RentalServer(Rental rental, HttpFront front) {
        this.rental = rental;
        this.front = front;
    }

    /**
     * Starts the server with freshly seeded state, unless it runs already in this JVM: then the running
     * one is returned. Throws IllegalStateException when a port can't be bound.
     */
    public static RentalServer start() {
        Class<?> home = home();
        if (home != RentalServer.class) {
            delegate(home, "start", new Class<?>[0]);
            return new RentalServer(null, null);
        }
        synchronized (RentalServer.class) {
            if (running == null) {
                Rental rental = Seed.load();
                HttpFront front;
                try {
                    front = HttpFront.open(rental, 80, 443);
                } catch (Exception e) {
                    throw new IllegalStateException("rental stand-in: can't listen on 127.0.0.1:80/443 (" + e + ")", e);
                }
                running = new RentalServer(rental, front);
                System.out.println("[rental.example] backend stand-in listening on 127.0.0.1:80 and :443");
            }
            return running;
        }
    }

    /** Stops the server (if it runs); its state is dropped, the next start() seeds a new one. */
    public static void stop() {
        Class<?> home = home();
        if (home != RentalServer.class) {
            delegate(home, "stop", new Class<?>[0]);
            return;
        }
        synchronized (RentalServer.class) {
            if (running != null) {
                running.front.close();
                running = null;
                System.out.println("[rental.example] backend stand-in stopped");
            }
        }
    }

    /** The last SMS code the server sent to this phone (registration or password reset), or null. */
    public static String smsCodeFor(String phone) {
        Class<?> home = home();
        if (home != RentalServer.class) {
            return (String) delegate(home, "smsCodeFor", new Class<?>[]{String.class}, phone);
        }
        return rental().smsCodeFor(phone);
    }

    /** A copy of the user as the app receives it (the UserBean fields: myCost, state, ...), or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> user(String phone) {
        Class<?> home = home();
        if (home != RentalServer.class) {
            return (Map<String, Object>) delegate(home, "user", new Class<?>[]{String.class}, phone);
        }
        Map<String, Object> m = rental().userSnapshot(phone);
        return m == null ? null : new LinkedHashMap<String, Object>(m);
    }

    /** A copy of the order as the app receives it (the OrderBean fields: state, isPay, cost, ...), or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> order(int id) {
        Class<?> home = home();
        if (home != RentalServer.class) {
            return (Map<String, Object>) delegate(home, "order", new Class<?>[]{int.class}, id);
        }
        Map<String, Object> m = rental().orderSnapshot(id);
        return m == null ? null : new LinkedHashMap<String, Object>(m);
    }

    /**
     * Credits a user's wallet, as the payment providers' notification would (Alipay/WeChat can't be had
     * here). Returns the new balance.
     */
    public static double recharge(String phone, double yuan) {
        Class<?> home = home();
        if (home != RentalServer.class) {
            return (Double) delegate(home, "recharge", new Class<?>[]{String.class, double.class}, phone, yuan);
        }
        return rental().recharge(phone, yuan);
    }

    /** Publishes a new app version, as the operator would; returns the address its apk is served at. */
    public static String publishApp(int appNo, String appName, String appRemark, byte[] apk) {
        Class<?> home = home();
        if (home != RentalServer.class) {
            return (String) delegate(home, "publishApp", new Class<?>[]{int.class, String.class, String.class, byte[].class},
                    appNo, appName, appRemark, apk);
        }
        return rental().publishApp(appNo, appName, appRemark, apk);
    }

    /** Whether the app asked for this path over plain http (port 80) since the server started. */
    public static boolean servedPlain(String path) {
        Class<?> home = home();
        if (home != RentalServer.class) {
            return (Boolean) delegate(home, "servedPlain", new Class<?>[]{String.class}, path);
        }
        synchronized (RentalServer.class) {
            return running != null && running.front.plainPaths.contains(path);
        }
    }

    /** Runs the server alone until the process is stopped (Ctrl-C). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[rental.example] seed: " + Seed.RESOURCE + "; demo user 13800000000 / 123456; Ctrl-C stops");
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }));
        new CountDownLatch(1).await();
    }

    private static Rental rental() {
        synchronized (RentalServer.class) {
            if (running == null) {
                throw new IllegalStateException("rental stand-in is not running: call RentalServer.start() first");
            }
            return running.rental;
        }
    }

    /** The copy of this class that runs the server: the system class loader's, if it has one. */
    private static Class<?> home() {
        try {
            return Class.forName(RentalServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException | LinkageError | SecurityException e) {
            return RentalServer.class;
        }
    }

    private static Object delegate(Class<?> home, String name, Class<?>[] types, Object... args) {
        try {
            Method m = home.getMethod(name, types);
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new IllegalStateException(t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
