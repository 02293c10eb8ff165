/*
 * Stand-in for the app's backend, which can't be had: takes the forms that the app POSTs
 * (feedback, error reports, push token) and prints each with its fields.
 * Run: java stubs/backend/Backend.java 8089   (the port of the backend_url setting)
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class Backend {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String line = exchange.getRequestURI().getPath();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&"))
                line += " " + URLDecoder.decode(field, "UTF-8");
            System.out.println(line);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
