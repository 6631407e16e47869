/*
 * Stands in for the landline service's self-care site, which SelfCareWebActivity opens
 * (https://selfcare.example/run/sc|open_garden|autologin?login=..&autologin=1&password=..): a
 * plain page that logs the user in with his id and his password as TeltelinOutManager encrypts
 * it, shows his credit and offers top-ups. It takes no payment, so it refuses each top-up and the
 * credit stays as it was; credit comes only from a test's own StubServer.addLandlineCredit.
 */
package com.teltelin.stubs;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

final class SelfCare
{
    /** The page's file name, '|' and all. */
    static final String FILE = "sc|open_garden|autologin";

    /** The amounts the page offers. */
    private static final int[] AMOUNTS = { 5, 10, 20 };

    private final Accounts accounts;

    SelfCare(Accounts accounts)
    {
        this.accounts = accounts;
    }

    WebServer.Reply respond(String path, Map<String, String> query)
    {
        String login = query.get("login");
        String hex = query.get("password");
        byte[] password = WebServer.unwrap(hex);
        Account account = password == null ? null
                : accounts.check(login, new String(password, StandardCharsets.UTF_8));
        if (account == null)
        {
            return page("Self-care", "<p>The login failed. Open this page from the app.</p>");
        }
        String done = query.get("amount") == null ? "" : "<p>Top-up refused: no payment was taken, the credit is unchanged.</p>";
        float credit;
        synchronized (account)
        {
            credit = account.credit;
        }
        StringBuilder body = new StringBuilder();
        body.append("<p>Account: ").append(escape(account.id)).append("</p>");
        body.append("<p>Landline service: ")
                .append(account.isSubscribed(Account.SERVICE_OUT_CALL) ? "subscribed" : "not subscribed").append("</p>");
        body.append(done);
        body.append("<p>Credit: ").append(Account.CURRENCY).append(String.format(Locale.US, "%.2f", credit)).append("</p>");
        body.append("<form method=\"get\" action=\"").append(escape(path.substring(path.lastIndexOf('/') + 1))).append("\">");
        body.append("<input type=\"hidden\" name=\"login\" value=\"").append(escape(account.id)).append("\">");
        body.append("<input type=\"hidden\" name=\"autologin\" value=\"1\">");
        body.append("<input type=\"hidden\" name=\"password\" value=\"").append(escape(hex)).append("\">");
        for (int amount : AMOUNTS)
        {
            body.append("<button type=\"submit\" name=\"amount\" value=\"").append(amount).append("\">Top up ")
                    .append(Account.CURRENCY).append(amount).append("</button> ");
        }
        body.append("</form>");
        return page("Self-care", body.toString());
    }

    private static WebServer.Reply page(String title, String body)
    {
        return new WebServer.Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
