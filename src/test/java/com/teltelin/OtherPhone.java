package com.teltelin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A second phone for the jobs that take two users: PhoneRunner in a JVM of its own (one app
 * process per phone, as on two devices), driven by its typed commands.
 */
public final class OtherPhone implements AutoCloseable {
    private static final String[] PASSED = {"jdk.net.hosts.file", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "java.library.path", "robolectric.usePreinstrumentedJars"};

    private final Process process;
    private final Writer in;
    private final BufferedReader out;
    private String screen;

    public OtherPhone() throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        String classPath = System.getProperty("surefire.test.class.path");
        command.add(classPath != null ? classPath : System.getProperty("java.class.path"));
        for (String name : PASSED) {
            if (System.getProperty(name) != null) {
                command.add("-D" + name + "=" + System.getProperty(name));
            }
        }
        command.add(PhoneRunner.class.getName());
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        screen = read();
    }

    /** Sends one runner command and returns the screen that follows it. */
    public String command(String line) throws IOException {
        in.write(line + "\n");
        in.flush();
        screen = read();
        return screen;
    }

    /** Logs in from the account screen the launcher leads to, and waits for the rooms list. */
    public void logIn(String user, String password) throws IOException {
        command("tap btnLogin");
        command("type txtLoginUser " + user);
        command("type txtLoginPassword " + password);
        command("tap btnLogin");
        waitFor("== VideoRoomsListActivity", 60000);
    }

    /**
     * Runs the app until its screen holds the text, at most maxMillis; the screen then. This
     * process's phone runs meanwhile when the wait is on its main thread.
     */
    public String waitFor(String text, long maxMillis) throws IOException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!screen.contains(text) && System.currentTimeMillis() < end) {
            command("wait 300");
            if (Phone.current != null && android.os.Looper.getMainLooper().isCurrentThread()) {
                Phone.current.settle(200);
            }
        }
        return screen;
    }

    public String screen() {
        return screen;
    }

    private String read() throws IOException {
        StringBuilder text = new StringBuilder();
        boolean inScreen = false;
        String line;
        while ((line = out.readLine()) != null && !line.equals("--")) {
            inScreen |= line.startsWith("== ") || line.startsWith("menu: ");
            if (inScreen || line.startsWith("! ")) {
                text.append(line).append('\n');
            }
        }
        if (line == null) {
            throw new IOException("the other phone stopped:\n" + text);
        }
        return text.toString();
    }

    @Override
    public void close() throws IOException {
        try {
            in.write("quit\n");
            in.flush();
        } catch (IOException e) {
            // already gone
        }
        process.destroy();
    }
}
