// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// The listening socket in front of the JDK HttpServer. The app builds its URLs by plain string
// concatenation, so a request line can hold raw spaces, quotes or braces. A PHP server behind
// Apache takes those; the JDK HttpServer cuts the target at the first space and refuses the others
// with 400. This front reads each request head, percent-encodes every byte of the request target
// that a URI may not hold (a space becomes %20, a stray '%' becomes %25), asks for
// "Connection: close", and passes the connection through to the HttpServer on an internal port.
package backoffice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Accepts connections only on the loopback address, reads each request head byte by byte up to a
 * blank line, rewrites it with fixHead and then pipes bytes both ways between client and backend
 * on pooled daemon threads until either side closes. Unlike a server behind Apache, it serves one
 * request per connection, because fixHead drops any Connection, Keep-Alive and Proxy-Connection
 * header before adding its own. A head over 256 KiB, or a stream that ends before the blank line,
 * closes the connection with no reply at all.
 */
public class LenientFront {

    private static final int MAX_HEAD = 256 * 1024;

    private final ServerSocket listen;
    private final int backendPort;
    private final ExecutorService pool;
    private volatile boolean running = true;

    public LenientFront(int port, int backendPort) throws IOException {
        this.backendPort = backendPort;
        this.listen = new ServerSocket();
        this.listen.setReuseAddress(true);
        this.listen.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 100);
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backoffice-front");
                t.setDaemon(true);
                return t;
            }
        });
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "backoffice-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return listen.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            listen.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            final Socket client;
            try {
                client = listen.accept();
            } catch (IOException e) {
                if (running) {
                    System.err.println("[backoffice] accept failed: " + e);
                }
                return;
            }
            try {
                pool.execute(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                });
            } catch (RejectedExecutionException stopped) {   // a connection that came in while stopping
                closeQuietly(client);
                return;
            }
        }
    }

    private void serve(Socket client) {
        Socket backend = null;
        try {
            client.setSoTimeout(60000);
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int last4 = 0;   // the last four bytes read, to find the blank line ending the head
            while (true) {
                int b = in.read();
                if (b < 0 || head.size() >= MAX_HEAD) {
                    client.close();
                    return;
                }
                head.write(b);
                last4 = (last4 << 8) | b;
                if (last4 == 0x0d0a0d0a || (last4 & 0xffff) == 0x0a0a) {
                    break;
                }
            }
            byte[] fixed = fixHead(head.toByteArray());
            backend = new Socket();
            backend.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), backendPort), 5000);
            final OutputStream toBackend = backend.getOutputStream();
            toBackend.write(fixed);
            toBackend.flush();
            final InputStream clientIn = in;
            final Socket be = backend;
            pool.execute(new Runnable() {
                public void run() {
                    try {
                        copy(clientIn, toBackend);
                    } catch (IOException ignored) {
                    } finally {
                        try {
                            be.shutdownOutput();
                        } catch (IOException ignored) {
                        }
                    }
                }
            });
            copy(backend.getInputStream(), client.getOutputStream());
        } catch (SocketException ignored) {
        } catch (RejectedExecutionException stopped) {
        } catch (IOException e) {
            System.err.println("[backoffice] connection failed: " + e);
        } finally {
            closeQuietly(backend);
            closeQuietly(client);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Rewrites the request line's target and the Connection header. */
    static byte[] fixHead(byte[] head) {
        int eol = indexOf(head, (byte) '\n', 0);
        int lineEnd = eol > 0 && head[eol - 1] == '\r' ? eol - 1 : eol;
        byte[] line = java.util.Arrays.copyOfRange(head, 0, lineEnd);
        int first = indexOf(line, (byte) ' ', 0);
        int last = lastIndexOf(line, (byte) ' ');
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (first > 0 && last > first) {
            out.write(line, 0, first + 1);
            byte[] target = java.util.Arrays.copyOfRange(line, first + 1, last);
            byte[] enc = encodeTarget(target);
            out.write(enc, 0, enc.length);
            out.write(line, last, line.length - last);
        } else {
            out.write(line, 0, line.length);
        }
        out.write('\r');
        out.write('\n');
        String rest = new String(head, eol + 1, head.length - eol - 1, StandardCharsets.ISO_8859_1);
        StringBuilder headers = new StringBuilder();
        for (String h : rest.split("\r\n")) {
            if (h.isEmpty()) {
                continue;
            }
            String lower = h.toLowerCase(java.util.Locale.ROOT);
            if (lower.startsWith("connection:") || lower.startsWith("keep-alive:") || lower.startsWith("proxy-connection:")) {
                continue;
            }
            headers.append(h).append("\r\n");
        }
        headers.append("Connection: close\r\n\r\n");
        byte[] hb = headers.toString().getBytes(StandardCharsets.ISO_8859_1);
        out.write(hb, 0, hb.length);
        return out.toByteArray();
    }

    /** Percent-encodes the bytes a URI may not hold; keeps valid %XX escapes as they are. */
    static byte[] encodeTarget(byte[] t) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < t.length; i++) {
            int b = t[i] & 0xff;
            boolean ok;
            if (b == '%') {
                ok = i + 2 < t.length && isHex(t[i + 1]) && isHex(t[i + 2]);
            } else {
                ok = (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                        || "-._~:/?@!$&'()*+,;=".indexOf(b) >= 0;
            }
            if (ok) {
                out.write(b);
            } else {
                out.write('%');
                out.write(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
                out.write(Character.toUpperCase(Character.forDigit(b & 15, 16)));
            }
        }
        return out.toByteArray();
    }

    private static boolean isHex(byte c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private static int indexOf(byte[] a, byte v, int from) {
        for (int i = from; i < a.length; i++) {
            if (a[i] == v) {
                return i;
            }
        }
        return -1;
    }

    private static int lastIndexOf(byte[] a, byte v) {
        for (int i = a.length - 1; i >= 0; i--) {
            if (a[i] == v) {
                return i;
            }
        }
        return -1;
    }
}
