/*
 * Stands in for the app servers' web side, over HTTP (port 80) and HTTPS (port 443): the
 * signalling server lookup (genGetPCServerA11.xml), the credential check (regUserReqEnE.xml),
 * registration (regUserReqEnG.xml), the registration statistics pings (fr.php), the ad server
 * (Ads), the video rooms' thumbnails (/rooms/, one plain image) and the landline self-care site
 * (SelfCare). Requests are told apart by file name,
 * whichever host name they were sent to. A small HTTP/1.1 server of its own: the self-care path
 * holds '|', which a browser sends as it is and which stricter HTTP servers refuse. GET only, one
 * request a connection.
 */
package com.teltelin.stubs;

import com.teltelin.comm.crypto.CrcUtil;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

final class WebServer
{
    /** An answer: status code, content type and body. */
    static final class Reply
    {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body)
        {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Reply(int code, String type, String text)
        {
            this(code, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final String XML = "text/xml; charset=utf-8";

    private final Accounts accounts;
    private final String signallingHost;
    private final int signallingPort;
    private final Ads ads = new Ads();
    private final SelfCare selfCare;
    /** The parameters of each registration statistics ping received, in order. */
    final List<Map<String, String>> pings = new CopyOnWriteArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(StubServer.daemon("stubs-web"));
    private ServerSocket http;
    private ServerSocket https;
    private Thread httpThread;
    private Thread httpsThread;

    WebServer(Accounts accounts, String signallingHost, int signallingPort)
    {
        this.accounts = accounts;
        this.selfCare = new SelfCare(accounts);
        this.signallingHost = signallingHost;
        this.signallingPort = signallingPort;
    }

    void start(InetAddress host, int httpPort, int httpsPort, SSLContext tls) throws IOException
    {
        http = new ServerSocket(httpPort, 50, host);
        https = tls.getServerSocketFactory().createServerSocket(httpsPort, 50, host);
        httpThread = listen(http, "stubs-http");
        httpsThread = listen(https, "stubs-https");
    }

    private Thread listen(final ServerSocket listener, String name)
    {
        Thread thread = StubServer.daemon(name).newThread(new Runnable()
        {
            @Override
            public void run()
            {
                while (!listener.isClosed())
                {
                    try
                    {
                        final Socket socket = listener.accept();
                        workers.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                serve(socket);
                            }
                        });
                    }
                    catch (IOException e)
                    {
                        if (!listener.isClosed())
                        {
                            StubServer.log("web: accept failed: " + e);
                        }
                    }
                }
            }
        });
        thread.start();
        return thread;
    }

    void stop()
    {
        for (ServerSocket listener : new ServerSocket[] { http, https })
        {
            try
            {
                if (listener != null)
                {
                    listener.close();
                }
            }
            catch (IOException ignored)
            {
            }
        }
        StubServer.join(httpThread);
        StubServer.join(httpsThread);
        workers.shutdownNow();
    }

    /** Reads the request line and the headers, answers, and closes the connection. */
    private void serve(Socket socket)
    {
        try
        {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = line(in);
            while (requestLine != null && requestLine.isEmpty())
            {
                requestLine = line(in);
            }
            for (String header = line(in); header != null && !header.isEmpty(); header = line(in))
            {
                // no header changes the answer
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            Reply reply;
            if (parts.length < 2)
            {
                reply = new Reply(400, XML, "Bad request");
            }
            else if (!parts[0].equals("GET"))
            {
                reply = new Reply(405, XML, "Method not allowed");
            }
            else
            {
                // The request target is taken as the second word of the request line. Any HTTP
                // version after it is never checked, so an HTTP/1.0 request still gets an HTTP/1.1
                // answer, where a standard HTTP server answers in the version the client asked
                // for.
                reply = respond(parts[1]);
            }
            write(socket.getOutputStream(), reply);
        }
        catch (IOException e)
        {
            StubServer.log("web: " + e);
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    private Reply respond(String target)
    {
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q));
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parameters(q < 0 ? null : target.substring(q + 1), '&', true);
        StubServer.log("web: GET " + path);
        try
        {
            if (file.equals("genGetPCServerA11.xml"))
            {
                return new Reply(200, XML, "<pcServer group=\"1\" server=\"" + signallingHost + ":"
                        + String.format("%04X", signallingPort) + "\"/>");
            }
            if (file.equals("regUserReqEnE.xml"))
            {
                Map<String, String> data = decodeData(query.get("data"));
                if (data == null)
                {
                    return new Reply(400, XML, "Bad request");
                }
                if (accounts.check(data.get("usrID"), data.get("password")) != null)
                {
                    return new Reply(200, XML, "<regUserResp userID=\"" + data.get("usrID") + "\"/>");
                }
                return new Reply(200, XML, "Wrong credentials");
            }
            if (file.equals("regUserReqEnG.xml"))
            {
                return register(decodeData(query.get("data")));
            }
            if (file.equals("fr.php"))
            {
                pings.add(query);
                return new Reply(200, XML, "OK");
            }
            if (path.startsWith(Ads.PATH))
            {
                Reply reply = ads.respond(path.substring(Ads.PATH.length()), query);
                if (reply != null)
                {
                    return reply;
                }
            }
            if (path.startsWith(Rooms.THUMBNAILS))
            {
                return new Reply(200, "image/png", Ads.png(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)));
            }
            if (file.equals(SelfCare.FILE))
            {
                return selfCare.respond(path, query);
            }
            return new Reply(404, XML, "Not found");
        }
        catch (RuntimeException e)
        {
            StubServer.log("web: " + e);
            return new Reply(500, XML, "Server error");
        }
    }

    /** Makes the account; a taken id is answered with free ids for the user to pick from. */
    private Reply register(Map<String, String> data)
    {
        String id = data == null ? null : data.get("usrID");
        String password = data == null ? null : data.get("password");
        if (id == null || id.isEmpty() || password == null || password.isEmpty())
        {
            return new Reply(400, XML, "Bad request");
        }
        if (accounts.register(id, password, data.get("nick"), data.get("email"), data.get("phone")) != null)
        {
            StubServer.log("web: registered " + id);
            return new Reply(200, XML, "<regUserResp userID=\"" + id + "\"/>");
        }
        return new Reply(200, XML, "<regUserResp optionalIDs=\"" + String.join(":", accounts.suggest(id, 3)) + "\"/>");
    }

    /**
     * The data= parameter: hex, low nibble first, of the default-key encryption of
     * "usrID=..&password=..[&nick=..][&email=..][&phone=..]" padded by ClientSecurity.preparePayload.
     * Null when it does not check.
     */
    static Map<String, String> decodeData(String hex)
    {
        byte[] text = unwrap(hex);
        return text == null ? null : parameters(new String(text, StandardCharsets.UTF_8), '&', false);
    }

    /**
     * Undoes the client's hex of an encrypted preparePayload (the data= parameter, the self-care
     * password): zeros to a multiple of 8, then LE32 pad length and LE32 CRC. Null when it does
     * not check.
     */
    static byte[] unwrap(String hex)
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
        return Arrays.copyOf(data, padded - padding);
    }

    static Map<String, String> parameters(String text, char separator, boolean urlEncoded)
    {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null)
        {
            for (String pair : text.split(String.valueOf(separator)))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    String key = pair.substring(0, eq);
                    String value = pair.substring(eq + 1);
                    map.put(urlEncoded ? decode(key) : key, urlEncoded ? decode(value) : value);
                }
            }
        }
        return map;
    }

    private static String decode(String text)
    {
        try
        {
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (IllegalArgumentException | java.io.UnsupportedEncodingException e)
        {
            return text;
        }
    }

    /** One line of the request head, without its CR LF; null at the end of the stream. */
    private static String line(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
        {
            if (line.size() > 16384)
            {
                throw new IOException("request line too long");
            }
            if (c != '\r')
            {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, Reply reply) throws IOException
    {
        String head = "HTTP/1.1 " + reply.code + " " + reason(reply.code) + "\r\n"
                + "Content-Type: " + reply.type + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body);
        out.flush();
    }

    private static String reason(int code)
    {
        switch (code)
        {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            // Any code not listed above, 500 included, gets the phrase Server Error, where
            // HTTP/1.1 names 500 Internal Server Error. HTTP clients take the status from the
            // number, not from the phrase.
            default: return "Server Error";
        }
    }
}
