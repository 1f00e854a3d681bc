/*
 * A Robolectric runner that starts the stub HTTPS shop server as a separate java process the first
 * time any runner is built, and keeps it until the JVM exits. The port comes from
 * BRINOVIK_SERVER_URL or the default URL. startServer launches the server with the keystore and
 * port, sends its output to target/server.log, and polls until a socket connects. Robolectric does
 * not acquire org.apache.http classes.
 */
package com.brinovik;

import java.io.File;
import java.net.Socket;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Runs the app's tests under Robolectric against the stub shop server, which it starts once per JVM. */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * Shared by all runner instances; non-null once the server has been started.
     */
    private static Process server;
    /** The stub server's root, the setting native-lib reads too (the build sets it). */
    public static final String URL = System.getenv().getOrDefault("BRINOVIK_SERVER_URL", "https://localhost:8443/");

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Runs for each test class, but the guard in startServer turns every later call into a
        // no-op.
        startServer();
    }

    /** android-all's few org.apache.http classes would clash with httpclient's. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }

    /**
     * Synchronized so that two runners built at once cannot start two servers.
     */
    public static synchronized void startServer() {
        if (server != null) return;
        try {
            // URL.getPort gives -1 when the URL names no port; the default names 8443.
            int port = new java.net.URL(URL).getPort();
            server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/server/ShopServer.java", "target/localhost.p12", String.valueOf(port)).redirectErrorStream(true)
                    .redirectOutput(new File("target/server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Up to 300 tries with 100 ms sleeps, so about 30 seconds before giving up.
            for (int i = 0; i < 300; i++) {
                try (Socket ignored = new Socket("localhost", port)) {
                    return;
                } catch (Exception notYet) {
                    // Fails at once if the process has died, instead of waiting out every try.
                    if (!server.isAlive()) throw new IllegalStateException("stub server exited: see target/server.log");
                    Thread.sleep(100);
                }
            }
            throw new IllegalStateException("stub server did not start");
        } catch (Exception e) {
            // Wraps everything, including the IllegalStateExceptions above and an interrupted
            // sleep.
            throw new IllegalStateException(e);
        }
    }
}
