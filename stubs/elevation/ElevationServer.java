// Stand-in for two of the elevation services DeltaAltitude asks: The National Map's point query (pqs.php, XML) and
// OpenTopoData (/v1/aster30m, JSON), served over TLS on 127.0.0.1:443 from the made-up grids in elevations.csv.
package elevation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ElevationServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static List<Grid> grids;
    private static HttpsServer server;

    private static final class Grid {
        double south, west, step;
        List<double[]> rows = new ArrayList<>();
    }

    /** Starts the server unless it is running. The key store is -Delevation.keystore, else target/elevation/server.p12. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("elevation.keystore", "target/elevation/server.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.createContext("/epqs/pqs.php", ElevationServer::nationalMap);
        s.createContext("/v1/aster30m", ElevationServer::openTopoData);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Metres at a point, bilinear between the grid's nodes and rounded to 0.01 m; NaN outside every grid. */
    public static double elevation(double lat, double lon) {
        for (Grid g : grids()) {
            int last = g.rows.size() - 1, lastCol = g.rows.get(0).length - 1;
            double i = (lat - g.south) / g.step, j = (lon - g.west) / g.step;
            if (i < -1e-9 || j < -1e-9 || i > last + 1e-9 || j > lastCol + 1e-9) continue;
            int i0 = Math.max(0, Math.min((int) i, last - 1)), j0 = Math.max(0, Math.min((int) j, lastCol - 1));
            double fi = i - i0, fj = j - j0;
            double[] s = g.rows.get(i0), n = g.rows.get(i0 + 1);
            double v = (1 - fi) * ((1 - fj) * s[j0] + fj * s[j0 + 1]) + fi * ((1 - fj) * n[j0] + fj * n[j0 + 1]);
            return Math.round(v * 100) / 100.0;
        }
        return Double.NaN;
    }

    // The data file is -Delevation.data, else stubs/elevation/elevations.csv under the working directory.
    private static synchronized List<Grid> grids() {
        if (grids != null) return grids;
        List<Grid> read = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("elevation.data", "stubs/elevation/elevations.csv")))) {
                if (line.startsWith("#") || line.isBlank()) continue;
                String[] f = line.trim().split(",");
                if (f[0].equals("grid")) {
                    Grid g = new Grid();
                    g.south = Double.parseDouble(f[1]);
                    g.west = Double.parseDouble(f[2]);
                    g.step = Double.parseDouble(f[3]);
                    read.add(g);
                } else {
                    double[] row = new double[f.length];
                    for (int k = 0; k < f.length; k++) row[k] = Double.parseDouble(f[k].trim());
                    read.get(read.size() - 1).rows.add(row);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return grids = read;
    }

    // GET /epqs/pqs.php?x=<lon>&y=<lat>&units=Meters&output=xml; a point without data reads -1000000.
    private static void nationalMap(HttpExchange exchange) throws IOException {
        // units and output are not read, so the answer is always XML in metres, while the point
        // query service also answers in feet or as JSON on request.
        Map<String, String> q = query(exchange);
        double x = Double.parseDouble(q.get("x")), y = Double.parseDouble(q.get("y")), e = elevation(y, x);
        reply(exchange, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<USGS_Elevation_Point_Query_Service><Elevation_Query x=\"" + x + "\" y=\"" + y + "\">"
                + "<Data_Source>" + (Double.isNaN(e) ? "" : "stand-in grid") + "</Data_Source>"
                + "<Elevation>" + (Double.isNaN(e) ? "-1000000" : String.valueOf(e)) + "</Elevation>"
                + "<Units>Meters</Units></Elevation_Query></USGS_Elevation_Point_Query_Service>");
    }

    // GET /v1/aster30m?locations=<lat>,<lon>; a point outside the dataset has a null elevation.
    private static void openTopoData(HttpExchange exchange) throws IOException {
        // Only one location is read, and it is always interpolated bilinearly. OpenTopoData takes
        // up to 100 locations separated by | and an interpolation parameter. Here a second
        // location leaves text after the | in at[1], which then fails to parse.
        String[] at = query(exchange).get("locations").split(",");
        double lat = Double.parseDouble(at[0]), lon = Double.parseDouble(at[1]), e = elevation(lat, lon);
        reply(exchange, "application/json", "{\"results\": [{\"dataset\": \"aster30m\", \"elevation\": "
                + (Double.isNaN(e) ? "null" : String.valueOf(e)) + ", \"location\": {\"lat\": " + lat
                + ", \"lng\": " + lon + "}}], \"status\": \"OK\"}");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
