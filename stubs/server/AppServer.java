package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's servers, every .example host of stubs/hosts: HTTP on 127.0.0.1:80, and
 * HTTPS on :443 for www.batteryapp.example with a self-signed key that keytool makes on the first
 * start (KEY_STORE, also the trust store for the client JVM). It keeps every post in memory, ranks
 * the devices by the saving time they uploaded, and serves the skins of stubs/server/skins.
 */
public class AppServer implements HttpHandler {
    public static final String HOST = "www.batteryapp.example";
    public static final String PASSWORD = "changeit";
    public static final File KEY_STORE = new File(System.getProperty("java.io.tmpdir"), "appserver/appserver.p12");
    static final File SKINS = new File(System.getProperty("appserver.skins", "stubs/server/skins"));
    static final String[] SKIN_FILES = {"charging_bg", "charging_fg", "home_open", "home", "home_bottom"};
    static final String[] SKIN_KEYS = {"first", "second", "third", "fourth", "fifth"};
    static AppServer running;

    /** What each action (or analytics "type") was sent, in order: form fields plus those of data=<json>. */
    public final Map<String, List<JSONObject>> posts = new LinkedHashMap<String, List<JSONObject>>();
    HttpServer http;
    HttpsServer https;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("AppServer: http://127.0.0.1:80 and https://127.0.0.1:443 for the hosts in stubs/hosts");
        System.out.println("trust store: " + KEY_STORE + " (password " + PASSWORD + ")");
    }

    /** Starts the servers once; the same one answers until stop(). */
    public static synchronized AppServer start() throws Exception {
        if (running == null) {
            AppServer server = new AppServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{server.http, server.https}) {
                s.createContext("/", server);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            running = server;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    public synchronized List<JSONObject> posts(String action) {
        if (!posts.containsKey(action)) posts.put(action, new ArrayList<JSONObject>());
        return posts.get(action);
    }

    static SSLContext sslContext() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            File made = File.createTempFile("appserver", ".p12", KEY_STORE.getParentFile());
            made.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", made.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "appserver",
                    "-keyalg", "EC", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "3650")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
            Files.move(made.toPath(), KEY_STORE.toPath(), StandardCopyOption.ATOMIC_MOVE);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(KEY_STORE);
        keyStore.load(in, PASSWORD.toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/skin/")) {
                File file = new File(SKINS, path.substring(6));
                if (!file.getCanonicalPath().startsWith(SKINS.getCanonicalPath() + File.separator) || !file.isFile()) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            JSONObject request = form(new String(read(exchange.getRequestBody()), "UTF-8"));
            String action = request.optString("action", request.optString("type"));
            synchronized (this) {
                posts(action).add(request);
            }
            reply(exchange, 200, answer(action, request).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    String answer(String action, JSONObject request) throws Exception {
        if (action.equals("aid_sig") || action.equals("aid_sig_base") || action.equals("heart_beat")) {
            return "0";
        } else if (action.equals("exchange_ad_list")) {
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("AD_LIST", new JSONArray())).toString();
        } else if (action.equals("exchange_ad_shown") || action.equals("exchange_ad_clicked")) {
            return new JSONObject().put("code", 0).toString();
        } else if (action.equals("device_info")) {
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("battery", capacity(request.optString("model")))).toString();
        } else if (action.equals("rank_list")) {
            return status(0, "ok").put("data", rankList(request.optString("aid"))).toString();
        } else if (action.equals("skin_list")) {
            return status(0, "ok").put("data", skinList()).toString();
        } else if (action.equals("upload_device_info") || action.equals("fb_user_info") || action.equals("notification_static")
                || action.equals("avg_power_static") || action.equals("daily_app_consume") || action.equals("power_static")
                || action.equals("device_consume_static")) {
            return status(0, "ok").toString();
        }
        return status(1, "unknown action " + action).toString();
    }

    static JSONObject status(int code, String msg) throws Exception {
        return new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg).put("redirect_url", ""));
    }

    /** The battery capacity the latest device upload of this model said, or "none". */
    synchronized String capacity(String model) {
        String capacity = "none";
        for (JSONObject upload : posts("upload_device_info")) {
            if (model.equals(upload.optString("model_code")) && upload.optDouble("battery", 0) > 0) {
                capacity = upload.optString("battery");
            }
        }
        return capacity;
    }

    /**
     * One row per device (aid) that sent its device info or a saving time, ranked by the seconds
     * saved ("minute", which the app divides by 60); level is 1 plus the days of usage it uploaded.
     */
    synchronized JSONObject rankList(String aid) throws Exception {
        Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
        for (JSONObject upload : posts("upload_device_info")) {
            device(devices, upload).put("model_name", upload.optString("model_code")).put("battery", (int) upload.optDouble("battery", 0));
        }
        for (JSONObject upload : posts("power_static")) {
            JSONObject device = device(devices, upload);
            device.put("minute", device.getInt("minute") + upload.optInt("seconds"));
        }
        for (JSONObject upload : posts("avg_power_static")) {
            if (devices.containsKey(upload.optString("aid"))) devices.get(upload.optString("aid")).put("avg_power", upload.optDouble("avg_power", 0));
        }
        for (JSONObject upload : posts("daily_app_consume")) {
            JSONObject device = devices.get(upload.optString("aid"));
            if (device != null) device.put("level", device.getInt("level") + 1);
        }
        for (JSONObject upload : posts("fb_user_info")) {
            if (devices.containsKey(upload.optString("aid"))) devices.get(upload.optString("aid")).put("fid", upload.optString("fid")).put("nickname", upload.optString("nickname"));
        }
        List<JSONObject> ranked = new ArrayList<JSONObject>(devices.values());
        Collections.sort(ranked, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("minute") - a.optInt("minute");
            }
        });
        JSONArray top = new JSONArray();
        double grams = 0;
        int mine = -1;
        for (int i = 0; i < ranked.size(); i++) {
            JSONObject device = ranked.get(i).put("rank", i + 1);
            if (i < 10) top.put(device);
            if (aid.equals(device.remove("aid"))) mine = i;
            grams += device.getInt("minute") * device.getDouble("avg_power") * 0.909 / 3600000;
        }
        return new JSONObject().put("static", cers(grams)).put("topData", top)
                .put("preData", mine > 0 ? ranked.get(mine - 1) : new JSONObject())
                .put("curData", mine >= 0 ? ranked.get(mine) : new JSONObject())
                .put("nextData", mine >= 0 && mine + 1 < ranked.size() ? ranked.get(mine + 1) : new JSONObject());
    }

    static JSONObject device(Map<String, JSONObject> devices, JSONObject upload) throws Exception {
        String aid = upload.optString("aid");
        if (!devices.containsKey(aid)) {
            devices.put(aid, new JSONObject().put("aid", aid).put("model_name", upload.optString("model")).put("minute", 0)
                    .put("battery", 0).put("avg_power", 0.0).put("dpi_x", 0).put("dpi_y", 0).put("fid", "").put("nickname", "").put("level", 1));
        }
        return devices.get(aid);
    }

    /** Grams as the app writes CERs: mg under 1 g, kg over 1000 g. */
    static String cers(double grams) {
        BigDecimal g = new BigDecimal(String.valueOf(grams));
        if (grams < 1) return g.multiply(new BigDecimal("1000")).setScale(0, BigDecimal.ROUND_HALF_UP) + "mg";
        g = g.setScale(0, BigDecimal.ROUND_HALF_UP);
        return g.intValue() > 1000 ? g.divide(new BigDecimal("1000"), 0, BigDecimal.ROUND_HALF_UP) + "kg" : g + "g";
    }

    /** One entry per line of skins.txt ("folder name name_zh"); its pictures are served under /skin/folder/. */
    static JSONArray skinList() throws Exception {
        JSONArray skins = new JSONArray();
        for (String line : Files.readAllLines(new File(SKINS, "skins.txt").toPath())) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length < 3) continue;
            String url = "http://consume.app.example/skin/" + parts[0] + "/";
            JSONObject skin = new JSONObject().put("name", parts[1]).put("name_zh", parts[2])
                    .put("list_icon", parts[0] + "_icon.png").put("list_icon_url", url + "icon.png");
            for (int i = 0; i < SKIN_FILES.length; i++) {
                skin.put(SKIN_KEYS[i] + "_file", parts[0] + "_" + SKIN_FILES[i] + ".png").put(SKIN_KEYS[i] + "_file_url", url + SKIN_FILES[i] + ".png");
            }
            skins.put(skin);
        }
        return skins;
    }

    static JSONObject form(String body) throws Exception {
        JSONObject fields = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (fields.optString("data").startsWith("{")) {
            JSONObject data = new JSONObject(fields.getString("data"));
            for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!fields.has(key)) fields.put(key, data.get(key));
            }
        }
        return fields;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws Exception {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
