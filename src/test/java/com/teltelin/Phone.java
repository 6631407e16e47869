package com.teltelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does a phone's part for the app under Robolectric and no more: it starts the launcher activity,
 * then the activities and services the app starts, finishes what the app finishes, and passes on
 * taps, typing, back and menu. Between steps it runs the main looper until the app is quiet.
 */
public final class Phone {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, Service> services = new HashMap<>();
    private Menu menu;

    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle(3000);
        return top();
    }

    /** Lets the app run until the screen shows this text, for at most maxMillis; true if it did. */
    public boolean waitFor(String text, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!screen().contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(500);
        }
        return true;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper, starts what the app asked for, until nothing happens for a while. */
    public void settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = step();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > 400) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean step() {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
            busy = true;
        }
        Intent activity;
        while ((activity = shadowApp.getNextStartedActivity()) != null) {
            start(activity);
            busy = true;
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().start().resume().visible();
            }
            busy = true;
        }
        return busy;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        Service running = services.get(name);
        if (running == null) {
            try {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent)
                        .create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, running);
        }
        running.onStartCommand(intent, 0, 1);
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public View find(String idName) {
        Resources res = app.getResources();
        int id = res.getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = res.getIdentifier(idName, "id", "android");
        }
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on this screen");
        }
        return view;
    }

    public void tap(String idName) {
        find(idName).performClick();
        settle(3000);
    }

    /** Taps the row at the given position of a list. */
    public void tapItem(String idName, int position) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle(3000);
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        settle(1000);
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle(3000);
    }

    /** Opens the options menu and returns the titles of its items. */
    public List<String> menu() {
        menu = new RoboMenu(top());
        top().onCreateOptionsMenu(menu);
        top().onPrepareOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    public void menuItem(String title) {
        if (menu == null) {
            menu();
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                top().onOptionsItemSelected(item);
                menu = null;
                settle(3000);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** The visible views of the foreground screen, or of its dialog: one line each. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(top() == null ? "(none)" : top().getClass().getSimpleName());
        if (dialog() != null) {
            out.append(" + dialog");
        }
        out.append('\n');
        if (top() != null) {
            dump(root(), out, "  ");
        }
        return out.toString();
    }

    private void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "#" + view.getId();
            }
        }
        boolean shown = !id.isEmpty() || view instanceof TextView;
        if (shown) {
            out.append(indent).append(id.isEmpty() ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (view instanceof TextView) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, shown ? indent + "  " : indent);
            }
        }
    }
}
