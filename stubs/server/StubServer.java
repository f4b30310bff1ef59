/*
 * Stand-in for the app's backend servers and for the live-video SDK vendor's servers. The hosts the code names resolve
 * to 127.0.0.1 through stubs/server/hosts (-Djdk.net.hosts.file); this listens there on port 80 (http) and port 443
 * (https, with the self-signed certificate in server.jks, trusted through truststore.jks). The app's API is in Backend,
 * the vendor's endpoints in PolyvRoutes.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Set once per JVM, whichever class loader starts the server (Robolectric may load this class more than once). */
    private static final String STARTED = "stub.server.started";
    private static final String KEYSTORE_PASSWORD = "stubserver";
    private static final String OUTBOX = "stub-server-sms";

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on http://127.0.0.1:80 and https://127.0.0.1:443 (data: " + dir() + ")");
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }

    /**
     * Starts the server once per JVM. If another process holds a port (another test JVM, say), that one serves it
     * meanwhile and this one takes the port over as soon as it is free.
     */
    public static void start() {
        if (System.getProperties().putIfAbsent(STARTED, "true") != null) {
            return;
        }
        final Backend backend = new Backend(new File(dir(), "data.json"));
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                // threads made here (the servers' dispatchers, the take-over loops) inherit daemon status from this one
                for (final int port : new int[]{80, 443}) {
                    if (!serve(port, backend)) {
                        System.out.println("stand-in server: port " + port + " in use by another process, taking it over when free");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                do {
                                    try {
                                        Thread.sleep(250);
                                    } catch (InterruptedException e) {
                                        return;
                                    }
                                } while (!free(port) || !serve(port, backend));
                            }
                        }, "stub-server-wait-" + port).start();
                    }
                }
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The pin the stand-in SMS gateway last sent to this mobile (null if none): tests read it like a phone would. */
    public static String lastPin(String mobile) {
        File f = new File(new File(System.getProperty("java.io.tmpdir"), OUTBOX), mobile);
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The SMS gateway's part: "sends" the pin by printing it and leaving it in an outbox file. */
    static void sendSms(String mobile, String pin) {
        System.out.println("[stand-in SMS] to " + mobile + ": 验证码 " + pin);
        File box = new File(System.getProperty("java.io.tmpdir"), OUTBOX);
        box.mkdirs();
        try {
            Files.write(new File(box, mobile).toPath(), pin.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("[stand-in SMS] outbox not writable: " + e);
        }
    }

    /** The folder of the hosts file given to the JVM, else stubs/server under the working directory. */
    static File dir() {
        String hosts = System.getProperty("jdk.net.hosts.file");
        return hosts != null ? new File(hosts).getAbsoluteFile().getParentFile() : new File("stubs/server");
    }

    /** Whether the port can be bound (checked before making a server, whose failed bind leaves descriptors open). */
    private static boolean free(int port) {
        try (ServerSocket probe = new ServerSocket()) {
            probe.setReuseAddress(true);
            probe.bind(new InetSocketAddress("127.0.0.1", port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Serves http (port 80) or https (443); false if the port is taken. */
    private static boolean serve(final int port, final Backend backend) {
        HttpServer server;
        try {
            if (port == 443) {
                HttpsServer https = HttpsServer.create();
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server = https;
            } else {
                server = HttpServer.create();
            }
        } catch (Exception e) {
            throw new RuntimeException("stand-in server failed to start", e);
        }
        try {
            server.bind(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (BindException e) {
            server.stop(0); // ends its timer thread
            return false;
        } catch (IOException e) {
            throw new RuntimeException("stand-in server failed to start", e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    backend.handle(new Call(exchange));
                } catch (Throwable t) {
                    t.printStackTrace();
                    byte[] body = ("{\"code\":500,\"msg\":\"" + t + "\"}").getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(500, body.length);
                    exchange.getResponseBody().write(body);
                } finally {
                    exchange.close();
                }
            }
        });
        PolyvRoutes.register(server);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return true;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(new File(dir(), "server.jks"));
        try {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        // Robolectric installs Conscrypt as the first security provider, and the JDK's own TLS then fails to
        // initialise in that JVM; so serve with Conscrypt whenever it is installed
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
