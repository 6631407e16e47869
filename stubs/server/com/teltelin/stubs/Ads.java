/*
 * Stands in for the app's own ad server (ads.example/AdsManagment): the ad policy that
 * AdProvider asks for per provider (android.php), which names the in-house ad type "F" and its
 * callback URL; the in-house ad that TeltelinAd reads from there (house.php, XML with adimage and
 * adtarget), a banner image and the page a tap on it opens. Each user is shown the house ads in
 * turn, one more at each refresh.
 */
package com.teltelin.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

final class Ads
{
    /** The path every ad request starts with (AdProvider). */
    static final String PATH = "/AdsManagment/";
    private static final String BASE = "http://ads.example" + PATH;
    /** Seconds between refreshes (AdBase.getRefreshInterval). */
    private static final int REFRESH_SECONDS = 120;

    /** The house ads: a title, the page text and the banner colour. */
    private static final String[][] HOUSE_ADS = {
        { "Call landlines", "Call any phone number with landline credit. Subscribe in Add-ons and top up on the self-care site.", "1E6FB5" },
        { "Invite your friends", "Invite phone contacts by SMS and chat with them for free.", "2E9E4F" },
        { "Video rooms", "Open a video room and meet everyone who joins.", "C2571A" },
    };

    /** User id to the number of house ads he has been shown. */
    private final Map<String, AtomicInteger> shown = new ConcurrentHashMap<String, AtomicInteger>();
    private final byte[][] banners = new byte[HOUSE_ADS.length][];

    /** The answer to a path under PATH, or null when there is none. */
    WebServer.Reply respond(String file, Map<String, String> query)
    {
        if (file.equals("android.php"))
        {
            return policy(query.get("origin"));
        }
        if (file.equals("house.php"))
        {
            String user = query.get("userid");
            AtomicInteger count = shown.computeIfAbsent(user == null ? "" : user, k -> new AtomicInteger());
            int ad = count.getAndIncrement() % HOUSE_ADS.length;
            return new WebServer.Reply(200, "text/xml; charset=utf-8", "<ad><adimage>" + BASE + "house/" + ad
                    + ".png</adimage><adtarget>" + BASE + "house/" + ad + ".html</adtarget></ad>");
        }
        if (file.startsWith("house/"))
        {
            String name = file.substring("house/".length());
            int dot = name.indexOf('.');
            int ad = dot == 1 ? name.charAt(0) - '0' : -1;
            if (ad < 0 || ad >= HOUSE_ADS.length)
            {
                return null;
            }
            if (name.endsWith(".png"))
            {
                return new WebServer.Reply(200, "image/png", banner(ad));
            }
            if (name.endsWith(".html"))
            {
                return new WebServer.Reply(200, "text/html; charset=utf-8", "<html><head><title>" + HOUSE_ADS[ad][0]
                        + "</title></head><body><h1>" + HOUSE_ADS[ad][0] + "</h1><p>" + HOUSE_ADS[ad][1]
                        + "</p></body></html>");
            }
        }
        return null;
    }

    /** AdPolicy2's XML: the in-house type "F" for every provider, with the callback to house.php. */
    private static WebServer.Reply policy(String origin)
    {
        return new WebServer.Reply(200, "text/xml; charset=utf-8", "<data><adTarget>F</adTarget><adCampaignNum>house-"
                + (origin == null ? "" : origin.replaceAll("[^A-Za-z0-9]", "")) + "</adCampaignNum><CallBackURL>" + BASE
                + "house.php</CallBackURL><adSize>320x50</adSize><adKeywords>calls,chat</adKeywords><adGeoEnabled>0</adGeoEnabled>"
                + "<adRefreshInterval>" + REFRESH_SECONDS + "</adRefreshInterval></data>");
    }

    /** A 320x50 PNG banner in the ad's colour, drawn once. */
    private synchronized byte[] banner(int ad)
    {
        if (banners[ad] == null)
        {
            Color colour = new Color(Integer.parseInt(HOUSE_ADS[ad][2], 16));
            BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(colour);
            g.fillRect(0, 0, 320, 50);
            g.setColor(colour.brighter());
            g.fillRect(8, 8, 34, 34);
            g.setColor(Color.WHITE);
            g.fillRect(52, 14, 200, 8);
            g.fillRect(52, 28, 140, 8);
            g.dispose();
            banners[ad] = png(image);
        }
        return banners[ad];
    }

    /** The image as a PNG file. */
    static byte[] png(BufferedImage image)
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(image, "png", png);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
