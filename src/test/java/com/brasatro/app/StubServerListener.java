// Starts the stand-in for the app's backend server (stubserver.StubServer) in its own JVM for the test run, and stops it after.
package com.brasatro.app;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Reads the system properties set by surefire: stubserver.classes and stubserver.gson (the server's classpath),
 * stubserver.keystore, stubserver.data, stubserver.log, and javax.net.ssl.trustStorePassword (also the key password).
 * When ports 443 and 80 already accept connections (a server started by hand), it starts and stops nothing.
 */
@RunListener.ThreadSafe
public class StubServerListener extends RunListener {
    /**
     * The server process this listener started, shared by the JUnit callbacks and the shutdown
     * hook; null when none is running under its control, including when a server already listening
     * on both ports was found.
     */
    private static Process process;
    /**
     * Makes sure the shutdown hook is added once, though start can launch a new process after
     * stop.
     */
    private static boolean hooked;

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    @Override
    public void testStarted(Description description) throws Exception {
        // Called before each test as well, so a server stopped during the run is started again;
        // when it is already up, start returns at its first check.
        start();
    }

    @Override
    public void testRunFinished(Result result) {
        stop();
    }

    public static synchronized void start() throws Exception {
        if (process != null || (accepting(443) && accepting(80))) return;
        String classpath = System.getProperty("stubserver.classes", "target/classes") + File.pathSeparator
                + System.getProperty("stubserver.gson", "");
        String keystore = System.getProperty("stubserver.keystore", "target/stub-keys/server.p12");
        String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        String data = System.getProperty("stubserver.data", "stubs/stubserver/data.json");
        File log = new File(System.getProperty("stubserver.log", "target/stub-server.log"));
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Runs the server with the same JDK as the tests; the one password opens the keystore and
        // is also the trust store password the client side reads.
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", classpath,
                "stubserver.StubServer", keystore, password, data);
        // Output and errors both go to the log file, which is read back into the exception if
        // startup fails.
        pb.redirectErrorStream(true);
        pb.redirectOutput(log);
        process = pb.start();
        if (!hooked) {
            hooked = true;
            Runtime.getRuntime().addShutdownHook(new Thread(StubServerListener::stop));
        }
        // Polls both ports every 100 ms for up to 30 s, giving up early once the process has
        // exited.
        long deadline = System.currentTimeMillis() + 30000;
        while (!(accepting(443) && accepting(80))) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                stop();
                String out = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
                throw new IllegalStateException("stand-in server did not start:\n" + out);
            }
            Thread.sleep(100);
        }
    }

    public static synchronized void stop() {
        if (process == null) return;
        process.destroy();
        try {
            // Asks the process to end, then after 5 s kills it forcibly and waits up to 5 s more.
            if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
        }
        process = null;
    }

    private static boolean accepting(int port) {
        try (Socket s = new Socket()) {
            // A refused or timed-out connection (300 ms) counts as the port not accepting.
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
