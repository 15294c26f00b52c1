/*
 * Stand-in for the MRC licence server, which is outside code: a small HTTP server on this
 * machine that answers every licence request "refused", so the game's check never passes.
 * Start it with: java stubs/LicenceServer.java [port] (8089 when none is given).
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class LicenceServer
{
    public static HttpServer start(int port) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            System.out.println("refused " + exchange.getRequestURI());
            byte[] reply = "refused".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("licence stand-in refusing on 127.0.0.1:" + port);
    }
}
