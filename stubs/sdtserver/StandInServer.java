// Stand-in of the app's backend server (the real one can't be had): a small working replacement on
// the JDK's HttpServer with in-memory state. It listens on the address that the system property
// "sdt.server" names (as base.Constants does) and serves every Constants.URL_* that the app requests,
// plus the audio clips, pictures, uploads and web pages that its answers point to.
package sdtserver;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {
    public static final String DEFAULT_ADDRESS = "http://127.0.0.1:8089/";
    /** Plays a day for a user who isn't VIP; URL_READ_TOTAL answers code 9 past it. */
    public static final int PLAY_LIMIT = Backend.PLAY_LIMIT;

    private static StandInServer current;

    private final String prefix;
    private final HttpServer http;
    private final Backend backend;

    /** The base address from the "sdt.server" system property, ending in "/". */
    public static String address() {
        String s = System.getProperty("sdt.server", DEFAULT_ADDRESS);
        return s.endsWith("/") ? s : s + "/";
    }

    /** Starts a server with fresh state on address() (stopping one that runs). */
    public static synchronized StandInServer start() throws IOException {
        if (current != null) current.stop();
        current = new StandInServer(address());
        return current;
    }

    private StandInServer(String base) throws IOException {
        URI uri = URI.create(base);
        prefix = uri.getPath();
        backend = new Backend(base);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        http.createContext(prefix, this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.out.println("[stand-in server] listening on " + base);
    }

    public void stop() {
        http.stop(0);
        synchronized (StandInServer.class) {
            if (current == this) current = null;
        }
    }

    // ---- test hooks (a test's own calls) ----

    /** The last SMS code sent to phone and not used yet, or null. */
    public static String lastCode(String phone) {
        synchronized (current.backend) { return current.backend.codes.get(phone); }
    }

    /** Makes the user with that phone VIP for months more; false if there is no such user. */
    public static boolean setVip(String phone, int months) {
        synchronized (current.backend) { return current.backend.setVip(phone, months); }
    }

    /** The platform answers feedback thread lmid; false if there is no such thread. */
    public static boolean reply(String lmid, String text) {
        synchronized (current.backend) { return current.backend.reply(lmid, text); }
    }

    /** A newer version number is released (forced or not); the version check answers it from now on. */
    public static void release(String number, boolean force) {
        synchronized (current.backend) { current.backend.release(number, force); }
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.substring(prefix.length());
            Req r = new Req(ex);
            byte[] body = null;
            String type = "application/json; charset=utf-8";
            synchronized (backend) {
                if (rel.startsWith("api/")) {
                    Object reply = backend.api(rel.substring(4), r);
                    if (reply != null) body = new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8);
                } else if (rel.startsWith("audio/") && rel.endsWith(".wav")) {
                    String[] lid = rel.substring(6, rel.length() - 4).split("_");
                    if (lid.length == 2 && backend.concepts.containsKey(lid[0]) && Backend.lang(lid[1]) != null) {
                        body = wav(220 + Math.floorMod(rel.hashCode(), 660));
                        type = "audio/wav";
                    }
                } else if (rel.startsWith("img/") && rel.endsWith(".png")) {
                    body = png(colour(rel.substring(4, rel.length() - 4)));
                    type = "image/png";
                } else if (rel.startsWith("upload/")) {
                    body = backend.uploads.get(rel.substring(7));
                    type = rel.endsWith(".png") ? "image/png" : "image/jpeg";
                } else {
                    String page = backend.page(rel, r);
                    if (page != null) body = page.getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            }
            int status = 200;
            if (body == null) {
                status = 404;
                body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            // no connection outlives its reply, so none is left behind when a test's server stops
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Colour of a generated picture: logo blue, default head grey, each news picture its own hue. */
    private static int colour(String name) {
        if (name.equals("logo")) return 0x2F6FD0;
        if (name.equals("head")) return 0x9E9E9E;
        int[] palette = {0xE57373, 0x81C784, 0xFFB74D, 0x64B5F6, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};
        return palette[Math.floorMod(name.hashCode(), palette.length)];
    }

    /** A 0.4 s mono 16-bit 8 kHz tone with a short fade-out, as a WAV file. */
    static byte[] wav(int hz) {
        int rate = 8000, n = rate * 2 / 5;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * Math.min(1, (n - i) / 400.0)));
        return b.array();
    }

    /** A 64x64 PNG of one solid colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 64; y++) {
                z.write(0);
                for (int x = 0; x < 64; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** Runs the server until the process ends: java -Dsdt.server=http://127.0.0.1:8089/ sdtserver.StandInServer */
    public static void main(String[] args) throws IOException {
        start();
    }
}
