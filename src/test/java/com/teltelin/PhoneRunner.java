package com.teltelin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric as a phone would, from its launcher, and takes typed commands:
 * tap ID | item ID POSITION [CHILD] | child ID INDEX | long ID POSITION | pull ID | type ID TEXT |
 * back | menu | pick TITLE | wait [MS] | speak | wifi | touch X Y | gl TEXT | text TEXT |
 * key NAME | near | away | headset | notification ID | contact NAME NUMBER... | sms FROM TEXT |
 * boot | gsm ring|offhook|idle | launch | web [QUERY] | answer FILE|cancel | show | quit. The phone
 * has a proximity sensor and two cameras; between commands it runs on and its cameras film. Each
 * screen is followed by the toasts since the last step, the intents handed to other apps and the
 * SMS sent, the notifications up and the frames of a call's picture drawn, and ends with "--".
 * Not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRunner {

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(PhoneRunner.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("! " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @org.junit.Test
    public void run() throws Exception {
        Phone phone = new Phone();
        Phone.proximitySensor();
        Phone.cameras();
        phone.launch();
        System.out.print(phone.screen() + "--\n");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread keyboard = new Thread(() -> {
            try {
                for (String command; (command = in.readLine()) != null; ) {
                    typed.add(command);
                }
            } catch (IOException e) {
                // no more input, as at its end
            }
            typed.add("quit");
        });
        keyboard.setDaemon(true);
        keyboard.start();
        while (true) {
            String line = typed.poll();
            if (line == null) {
                try {
                    phone.film(100); // between commands the phone runs on, its camera filming
                } catch (RuntimeException | Error e) {
                    System.out.println("! " + e);
                }
                continue;
            }
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap": phone.tap(words[1]); break;
                    case "item":
                        String[] row = words[2].split("\\s+");
                        if (row.length > 1) {
                            phone.tapItem(words[1], Integer.parseInt(row[0]), row[1]);
                        } else {
                            phone.tapItem(words[1], Integer.parseInt(row[0]));
                        }
                        break;
                    case "child": phone.tapChild(words[1], Integer.parseInt(words[2])); break;
                    case "long": phone.longPressItem(words[1], Integer.parseInt(words[2])); break;
                    case "pull": phone.pull(words[1]); break;
                    case "type": phone.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": phone.back(); break;
                    case "menu": System.out.println("menu: " + phone.menu() + "\n--"); continue;
                    case "pick": phone.menuItem(line.trim().substring(5)); break;
                    case "wait": phone.film(words.length > 1 ? Long.parseLong(words[1]) : 3000); break;
                    case "speak": Phone.speak(); break;
                    case "wifi": phone.onWifi(); break;
                    case "touch": phone.touchGL(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                    case "gl": phone.tapGL(line.trim().substring(3)); break;
                    case "text": phone.tapText(line.trim().substring(5)); break;
                    case "key": phone.key(android.view.KeyEvent.keyCodeFromString("KEYCODE_" + words[1])); break;
                    case "near": phone.near(true); break;
                    case "away": phone.near(false); break;
                    case "headset": Phone.headset(); phone.headsetLinks(); break;
                    case "notification": phone.tapNotification(Integer.parseInt(words[1])); break;
                    case "contact": phone.addContact(words[1], words[2].split("\\s+")); break;
                    case "sms": phone.receiveSms(words[1], words[2]); break;
                    case "boot": phone.boot(); break;
                    case "gsm": phone.callState(java.util.Arrays.asList("idle", "ring", "offhook").indexOf(words[1])); break;
                    case "launch": phone.launch(); break;
                    case "web": System.out.println(phone.webPage(words.length > 1 ? words[1] : null)); break;
                    case "answer": phone.answer(line.trim().equals("answer cancel") ? null : line.trim().substring(7)); break;
                    case "show": case "": break;
                    case "quit": return;
                    default: System.out.println("? see README, The start\n--"); continue;
                }
            } catch (Exception | Error e) {
                System.out.println("! " + e);
                e.printStackTrace(System.out);
            }
            System.out.print(phone.screen() + phone.news() + "--\n");
        }
    }
}
