// Stand-in for the operators' server (not reachable here), for the tests and the start only.
// Serves, over HTTPS on 127.0.0.1:443 under both operators' hostnames (mapped by stubs/server/hosts
// and trusted through the build's self-signed certificate):
//  - /RTILiveTimings.aspx?m=GetRTI&service=S&stop=ID: the next departures of service S at stop ID,
//    computed from a small timetable (first bus, headway, minutes along the route a stop) and the
//    clock; stops and the services calling at them come from the served folder's stops.csv;
//  - /AppData/skylinkdata/versionnumber.html and /AppData/skylinkdata/<file>: the data version and
//    the data files of the served folder (by default the app's assets), 404 for a missing file.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OperatorsServer {
    // service, first bus at the start of the route (minutes after midnight), headway (minutes),
    // column of stops.csv that says whether the service calls at a stop, name shown
    private static final Object[][] TIMETABLE = {
            {"65", 300, 20, 6, "skylink Nottingham"},
            {"78", 315, 30, 7, "skylink Derby"},
            {"86", 330, 60, 8, "skylink Express"}};
    private static final int MINUTES_BETWEEN_STOPS = 8;
    private static final int DEPARTURES_SHOWN = 3;

    private final HttpsServer server;
    private final File folder;
    private final File versionFile;

    /** The app's own assets, at the version in stubs/server/versionnumber.html. */
    public static OperatorsServer start() throws Exception {
        return new OperatorsServer(new File("src/main/assets"), new File("stubs/server/versionnumber.html"));
    }

    public OperatorsServer(File folder, File versionFile) throws Exception {
        this.folder = folder;
        this.versionFile = versionFile;
        char[] password = "skylink".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/RTILiveTimings.aspx")) {
            body = departures(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/AppData/skylinkdata/versionnumber.html")) {
            body = Files.readAllBytes(versionFile.toPath());
        } else if (path.startsWith("/AppData/skylinkdata/")) {
            File file = new File(folder, path.substring("/AppData/skylinkdata/".length()));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** {"result":[...]} with the next departures, empty when the service doesn't call there. */
    private String departures(String query) throws IOException {
        String service = parameter(query, "service");
        String stopId = parameter(query, "stop");
        StringBuilder json = new StringBuilder("{\"result\":[");
        Object[] timetable = null;
        for (Object[] row : TIMETABLE) {
            if (row[0].equals(service)) {
                timetable = row;
            }
        }
        // a stop's place along the route is its place among the stops of its direction
        List<String> stops = Files.readAllLines(new File(folder, "stops.csv").toPath(), StandardCharsets.UTF_8);
        int[] placeInDirection = new int[3];
        for (String line : stops) {
            String[] cells = line.split(",");
            if (cells.length < 11) {
                continue;
            }
            int direction = Integer.parseInt(cells[5]);
            int place = placeInDirection[direction]++;
            if (timetable != null && cells[2].equals(stopId) && cells[(int) timetable[3]].equalsIgnoreCase("true")) {
                double now = LocalTime.now().toSecondOfDay() / 60.0;
                int first = (int) timetable[1] + place * MINUTES_BETWEEN_STOPS;
                int headway = (int) timetable[2];
                double next = first + Math.ceil((now - first) / headway) * headway;
                String destination = direction == 1 ? "Leicester" : service.equals("78") ? "Derby" : "Nottingham";
                for (int i = 0; i < DEPARTURES_SHOWN; i++) {
                    double minutes = next + i * headway - now;
                    json.append(i == 0 ? "" : ",").append("{\"serviceName\":\"").append(service)
                            .append("\",\"serviceDisplayName\":\"").append(timetable[4])
                            .append("\",\"dueIn\":\"").append(minutes < 1 ? "Due" : (int) minutes + " mins")
                            .append("\",\"destination\":\"").append(destination)
                            .append("\",\"preciseTime\":\"").append(String.format(java.util.Locale.ROOT, "%.2f", minutes)).append("\"}");
                }
            }
        }
        return json.append("]}").toString();
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }
}
