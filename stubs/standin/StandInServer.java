// Stands in for the servers the code reaches that can't be had here:
// - the web image-search site of com.jallafen.SearchFragment.search() (https): its results page
//   lists the image files of a folder whose names hold the query's words, and serves those files;
// - the in-house ad server of com.ixretra.util.ServerInteraction.requestServer and
//   com.ixretra.advertiser.ReferrelService (promotion/iconad, icongroup, smartbanner,
//   moreapp.php; adnetwork/downloads.php): answers built from promoted_apps.tsv beside this
//   file, whose images it serves too.
// The code's host names reach it through -Djdk.net.hosts.file=stubs/hosts; https uses the
// keystore named by javax.net.ssl.trustStore, made by keytool in the build (pom).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both servers share one handler, answer(), which logs every request into requests and picks a
 * reply by path; start() may be called again to point searches at another folder and clear the log
 * without rebinding, and stop() frees the ports.
 */
public class StandInServer {
    static final File DATA = new File("stubs/standin");

    /** Requests received since start, oldest first: "path" and each query or form parameter. */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    static HttpServer http;
    static HttpsServer https;
    static File images;
    static boolean streamsForContent;

    /** Listens on 127.0.0.1:80 and :443 (waiting while another run holds them); search answers come from imageFolder. */
    public static synchronized void start(File imageFolder) throws Exception {
        images = imageFolder;
        requests.clear();
        if (http != null)
            return;
        if (!streamsForContent) {
            // Android's URLConnection.getContent() answers an InputStream whatever the type (the
            // code casts it so, LoadImageTask); the JVM's makes AWT image sources of images.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
            streamsForContent = true;
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        // A port held elsewhere is retried every 500 ms; the 241st failure, about two minutes in,
        // is thrown.
        for (int wait = 0; ; wait++) {
            try {
                http = HttpServer.create(new InetSocketAddress(local, 80), 0);
                https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
                break;
            } catch (BindException e) {
                // http may have bound before https failed, so it is closed to free port 80 for the
                // retry.
                if (http != null)
                    http.stop(0);
                http = null;
                if (wait == 240)
                    throw e;
                Thread.sleep(500);
            }
        }
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", StandInServer::answer);
        https.createContext("/", StandInServer::answer);
        http.start();
        https.start();
    }

    public static synchronized void stop() {
        if (http == null)
            return;
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
    }

    static void answer(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("path", path);
            read(params, ex.getRequestURI().getRawQuery());
            read(params, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            requests.add(params);
            String host = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
            String name = new File(path).getName();
            String pkg = params.get("pkg_name");
            byte[] body;
            String type = "application/json";
            if (path.startsWith("/search/images")) {
                body = searchPage(host, params.get("p")).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/images/") || path.startsWith("/promotion/images/")) {
                File file = new File(path.startsWith("/images/") ? images : DATA, name);
                if (!file.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                type = URLConnection.guessContentTypeFromName(name);
            } else if (path.equals("/promotion/iconad.php")) {
                List<String[]> apps = apps(pkg);
                String count = params.get("requestcount");
                // requestcount picks the app in turn, starting at 1: with three apps, counts 1, 2,
                // 3, 4 give apps 0, 1, 2, 0, and a missing count gives the first.
                String[] app = apps.isEmpty() ? null
                        : apps.get(Math.floorMod((count == null ? 1 : Integer.parseInt(count)) - 1, apps.size()));
                body = (app == null ? "{}" : "{\"iconurl\":" + q(host + "/promotion/images/" + app[4])
                        + ",\"pkg_name\":" + q(app[0]) + "}").getBytes(StandardCharsets.UTF_8);
            } else if (Arrays.asList("/promotion/icongroup.php", "/promotion/smartbanner.php",
                    "/promotion/moreapp.php").contains(path)) {
                StringBuilder json = new StringBuilder("[");
                for (String[] a : apps(pkg)) {
                    json.append(json.length() > 1 ? "," : "").append("{\"pkg_name\":").append(q(a[0]))
                            .append(",\"app_name\":").append(q(a[1])).append(",\"cta_text\":").append(q(a[2]))
                            .append(",\"app_desc\":").append(q(a[3]))
                            .append(",\"icon_image\":").append(image(host, a[4]))
                            .append(",\"fg_image\":").append(image(host, a[5])).append("}");
                }
                body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/adnetwork/downloads.php")) {
                body = (params.containsKey("package_name") ? "success" : "failure").getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /** A results page in the form SearchFragment reads: ul#sres > li.ld, each with JSON in "data". */
    static String searchPage(String host, String query) throws IOException {
        String[] words = (query == null ? "" : query.toLowerCase()).split("[_\\s]+");
        List<String> hits = new ArrayList<>();
        File[] files = images == null ? null : images.listFiles();
        if (files != null) {
            Arrays.sort(files);
            // Best matches first: names holding more of the query's words come earlier.
            for (int matched = words.length; matched > 0; matched--) {
                for (File f : files) {
                    String stem = f.getName().toLowerCase().replaceFirst("\\.[^.]*$", "");
                    int n = 0;
                    for (String w : words)
                        if (!w.isEmpty() && stem.contains(w))
                            n++;
                    BufferedImage img = n == matched ? ImageIO.read(f) : null;
                    if (img == null)
                        continue;
                    String url = host + "/images/" + URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20");
                    String data = "{\"iurl\":" + q(url) + ",\"ith\":" + q(url) + ",\"tw\":" + img.getWidth()
                            + ",\"th\":" + img.getHeight() + "}";
                    hits.add("<li class=\"ld\" data=\"" + data.replace("&", "&amp;").replace("\"", "&quot;")
                            + "\"><img src=\"" + url + "\"></li>");
                }
            }
        }
        return "<html><body><ul id=\"sres\">" + String.join("", hits) + "</ul></body></html>";
    }

    /** The promoted apps other than the asking one: pkg_name, app_name, cta_text, app_desc, icon, feature. */
    static List<String[]> apps(String askingPkg) throws IOException {
        List<String[]> apps = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA, "promoted_apps.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] a = line.split("\t");
            if (!line.startsWith("#") && a.length == 6 && !a[0].equals(askingPkg))
                apps.add(a);
        }
        return apps;
    }

    static String image(String host, String file) throws IOException {
        BufferedImage img = ImageIO.read(new File(DATA, file));
        return "{\"url\":" + q(host + "/promotion/images/" + file) + ",\"width\":" + img.getWidth()
                + ",\"height\":" + img.getHeight() + "}";
    }

    static void read(Map<String, String> params, String form) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    // A value that is not validly encoded (a stray '%') is kept as it came.
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
