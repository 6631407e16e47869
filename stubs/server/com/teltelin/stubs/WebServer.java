/*
 * Stands in for the app servers' web side, over HTTP (port 80) and HTTPS (port 443): the
 * signalling server lookup (genGetPCServerA11.xml), the credential check (regUserReqEnE.xml),
 * registration (regUserReqEnG.xml) and the registration statistics pings (fr.php). Requests are
 * told apart by file name, whichever host name they were sent to.
 */
package com.teltelin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.teltelin.comm.crypto.CrcUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

final class WebServer implements HttpHandler
{
    private final Accounts accounts;
    private final String signallingHost;
    private final int signallingPort;
    private final ExecutorService workers = Executors.newCachedThreadPool(StubServer.daemon("stubs-web"));
    private HttpServer http;
    private HttpsServer https;

    WebServer(Accounts accounts, String signallingHost, int signallingPort)
    {
        this.accounts = accounts;
        this.signallingHost = signallingHost;
        this.signallingPort = signallingPort;
    }

    void start(InetAddress host, int httpPort, int httpsPort, SSLContext tls) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
        http.createContext("/", this);
        http.setExecutor(workers);
        https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this);
        https.setExecutor(workers);
        http.start();
        https.start();
    }

    void stop()
    {
        if (http != null)
        {
            http.stop(0);
        }
        if (https != null)
        {
            https.stop(0);
        }
        workers.shutdownNow();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            InputStream body = exchange.getRequestBody();
            while (body.read() != -1)
            {
                // drain
            }
            String path = exchange.getRequestURI().getRawPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery(), '&');
            StubServer.log("web: " + exchange.getRequestMethod() + " " + path);
            if (file.equals("genGetPCServerA11.xml"))
            {
                reply(exchange, 200, "<pcServer group=\"1\" server=\"" + signallingHost + ":"
                        + String.format("%04X", signallingPort) + "\"/>");
            }
            else if (file.equals("regUserReqEnE.xml"))
            {
                Map<String, String> data = decode(query.get("data"));
                if (data == null)
                {
                    reply(exchange, 400, "Bad request");
                }
                else if (accounts.check(data.get("usrID"), data.get("password")) != null)
                {
                    reply(exchange, 200, "<regUserResp userID=\"" + data.get("usrID") + "\"/>");
                }
                else
                {
                    reply(exchange, 200, "Wrong credentials");
                }
            }
            else if (file.equals("regUserReqEnG.xml"))
            {
                register(exchange, decode(query.get("data")));
            }
            else if (file.equals("fr.php"))
            {
                reply(exchange, 200, "OK");
            }
            else
            {
                reply(exchange, 404, "Not found");
            }
        }
        catch (RuntimeException e)
        {
            StubServer.log("web: " + e);
            reply(exchange, 500, "Server error");
        }
        finally
        {
            exchange.close();
        }
    }

    /** Makes the account; a taken id is answered with free ids for the user to pick from. */
    private void register(HttpExchange exchange, Map<String, String> data) throws IOException
    {
        String id = data == null ? null : data.get("usrID");
        String password = data == null ? null : data.get("password");
        if (id == null || id.isEmpty() || password == null || password.isEmpty())
        {
            reply(exchange, 400, "Bad request");
            return;
        }
        if (accounts.register(id, password, data.get("nick"), data.get("email"), data.get("phone")) != null)
        {
            StubServer.log("web: registered " + id);
            reply(exchange, 200, "<regUserResp userID=\"" + id + "\"/>");
        }
        else
        {
            reply(exchange, 200, "<regUserResp optionalIDs=\"" + String.join(":", accounts.suggest(id, 3)) + "\"/>");
        }
    }

    /**
     * The data= parameter: hex, low nibble first, of the default-key encryption of
     * "usrID=..&password=..[&nick=..][&email=..][&phone=..]" padded by ClientSecurity.preparePayload
     * (zeros to a multiple of 8, then LE32 pad length and LE32 CRC). Null when it does not check.
     */
    static Map<String, String> decode(String hex)
    {
        byte[] data = Crypto.hexLowNibbleFirst(hex);
        if (data == null || data.length == 0 || data.length % 8 != 0)
        {
            return null;
        }
        new Crypto(Crypto.DEFAULT_KEY).decrypt(data, data.length);
        int padded = data.length - 8;
        int padding = Frames.le32(data, padded);
        if (padded <= 0 || padding < 1 || padding > 8 || padding > padded
                || Frames.le32(data, padded + 4) != CrcUtil.computeCrc(data, padded))
        {
            return null;
        }
        return parameters(new String(data, 0, padded - padding, StandardCharsets.UTF_8), '&');
    }

    private static Map<String, String> parameters(String text, char separator)
    {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null)
        {
            for (String pair : text.split(String.valueOf(separator)))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
