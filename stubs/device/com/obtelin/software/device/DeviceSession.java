// Device stand-in: runs the app on Robolectric and takes typed commands (see Device).
// This part is the session: it keeps the app's activity stack as the system would, reads commands
// from standard input, lets the main looper and the network settle, and prints the screen.
package com.obtelin.software.device;

import static com.obtelin.software.device.DeviceScreen.check;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelin.software.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h740dp", shadows = RealMediaBitmaps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {
    static final String PKG = "com.obtelin.software";
    /** Settling ends after QUIET ms without change, or gives up after CAP; once it may run JUMP ms ahead. */
    static final long QUIET = 400, CAP = 10000, JUMP = 1500;

    /** An activity of the app on the stack, or (act == null) a request answered outside the app. */
    static final class Entry {
        ActivityController<? extends Activity> ctrl;
        Activity act;
        Intent intent;
        int request;
        Entry caller;
        boolean resumed, stopped;
    }

    final List<Entry> stack = new ArrayList<>();
    final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    final PrintStream out = System.out;
    Application app;
    Backend backend;
    ShadowLooper looper;
    Set<Thread> baseline;
    long wall;
    int toasts;
    Activity any;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        looper = shadowOf(Looper.getMainLooper());
        backend = Backend.start();
        backend.useAsAppServer();
        out.println("== backend stand-in at " + backend.baseUrl());
        Robolectric.setupContentProvider(DeviceFiles.class, DeviceFiles.AUTHORITY);
        Thread reader = new Thread(this::read, "device-stdin");
        reader.setDaemon(true);
        reader.start();
        baseline = new HashSet<>(Thread.getAllStackTraces().keySet());
        wall = now();
        safe(() -> push(launcher(), -1, null));
        settle();
        if (!stack.isEmpty()) {
            print();
        }
        boolean echo = System.console() == null;
        while (!stack.isEmpty()) {
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                tick(); // the app keeps running while the person thinks
                continue;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (echo) {
                out.println("> " + line);
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (DeviceScreen.Refused e) {
                out.println("?? " + e.getMessage());
            } catch (Throwable t) {
                report(t);
            }
            settle();
            if (!stack.isEmpty()) {
                print();
            }
        }
        out.println(stack.isEmpty() ? "== the app ended" : "== quit");
        System.setProperty("obtelin.device.ended", "true");
        backend.shutdown();
    }

    private void read() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                input.add(l);
            }
        } catch (Exception ignored) {
            // end of input
        }
        input.add("quit");
    }

    // ---- commands ----

    void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String name = words[0];
        String id = words.length > 1 ? words[1] : "";
        String rest = line.substring(name.length()).trim();
        DeviceScreen.Win w = DeviceScreen.top(top());
        List<View> shown = new ArrayList<>();
        if (w.root != null) {
            DeviceScreen.dump(w.root, shown);
        }
        check(w.root != null || name.matches("screen|back|result|start|help"),
                "the app waits for an answer from outside: `result <file|text>` or `back`");
        switch (name) {
            case "screen":
                break;
            case "tap": {
                View v = DeviceScreen.byId(shown, rest);
                v = v != null ? v : DeviceScreen.byText(shown, rest, true);
                if (v != null || !DeviceScreen.tapSpan(shown, rest)) {
                    DeviceScreen.click(need(v != null ? v : DeviceScreen.byText(shown, rest, false), rest), false);
                }
                break;
            }
            case "type": {
                View v = need(DeviceScreen.byId(shown, id), id);
                check(v instanceof EditText, id + " is not a text field");
                v.requestFocus();
                ((TextView) v).setText(words.length > 2 ? words[2] : "");
                break;
            }
            case "item":
                words = line.split("\\s+");
                check(words.length > 2 && words[2].matches("\\d+"), "item <id> <row number> [child id]");
                DeviceScreen.item(need(DeviceScreen.byId(shown, id), id), Integer.parseInt(words[2]), words.length > 3 ? words[3] : null);
                break;
            case "longtap": {
                View v = DeviceScreen.byId(shown, rest);
                DeviceScreen.click(need(v != null ? v : DeviceScreen.byText(shown, rest, true), rest), true);
                break;
            }
            case "pull":
            case "more":
                DeviceScreen.drag(need(DeviceScreen.byId(shown, id), id), name.equals("pull"));
                break;
            case "back":
                back(w);
                break;
            case "result":
                result(rest);
                break;
            case "start":
                start(line.split("\\s+"));
                break;
            case "help":
                out.println("commands: screen | tap <id|text> | type <id> <text> | item <id> <n> [child id] | longtap <id> | back"
                        + " | pull <id> | more <id> | result <file|text> | start <Activity> [key=value… key=\"digits\"] | quit");
                break;
            default:
                throw new DeviceScreen.Refused("unknown command " + name + " (try help)");
        }
    }

    private static View need(View v, String what) {
        check(v != null, "no shown view with id or text \"" + what + "\"");
        return v;
    }

    /** The back key goes to the top window: a dialog or popup closes as it decides, else the activity. */
    void back(DeviceScreen.Win w) {
        if (w.outside != null) {
            remove(w.outside, Activity.RESULT_CANCELED, null);
            return;
        }
        long t = SystemClock.uptimeMillis();
        w.root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        w.root.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Answers the request waiting outside the app (or the screen started for a result) with a file or text. */
    void result(String arg) throws Exception {
        Entry e = top();
        check(e.act == null || e.request >= 0 && e.caller != null, "nothing waits for a result");
        if (e.act == null) {
            remove(e, Activity.RESULT_OK, answer(e.intent, arg));
        } else {
            e.act.setResult(Activity.RESULT_OK, answer(e.intent, arg));
            e.act.finish();
        }
    }

    /** A picture chooser gets a content Uri, a camera the picture in its output, a scanner the text. */
    Intent answer(Intent req, String arg) throws Exception {
        if (Intent.ACTION_CHOOSER.equals(req.getAction()) && req.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            req = req.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        File f = new File(arg);
        if (!f.isFile()) {
            return new Intent().putExtra("STRING_EXTRA", arg).putExtra("SCAN_RESULT", arg);
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(req.getAction())) {
            Uri o = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (o == null) {
                // With no output Uri, the whole file is decoded into the "data" extra, whereas a
                // camera app on a device returns only a small thumbnail there.
                return new Intent().putExtra("data", BitmapFactory.decodeFile(f.getPath()));
            }
            try (OutputStream os = "file".equals(o.getScheme()) ? new FileOutputStream(o.getPath())
                    : app.getContentResolver().openOutputStream(o)) {
                Files.copy(f.toPath(), os);
            }
            return new Intent().setData(o);
        }
        return new Intent().setData(DeviceFiles.put(app, f)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Starts a registered activity as the system would, with int (when the value is one, unquoted) or string extras. */
    void start(String[] p) throws Exception {
        check(p.length > 1, "start <ActivityClass> [key=value…]");
        String name = null;
        for (ActivityInfo i : app.getPackageManager().getPackageInfo(PKG, PackageManager.GET_ACTIVITIES).activities) {
            name = i.name.equals(p[1]) || i.name.endsWith("." + p[1]) ? i.name : name;
        }
        check(name != null, "no activity " + p[1] + " in the manifest");
        Intent i = new Intent().setClassName(PKG, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int k = 2; k < p.length; k++) {
            int eq = p[k].indexOf('=');
            check(eq > 0, "extras are key=value, not " + p[k]);
            String key = p[k].substring(0, eq);
            String value = p[k].substring(eq + 1);
            if (value.matches("\".*\"")) {
                i.putExtra(key, value.substring(1, value.length() - 1));
            } else if (value.matches("-?\\d{1,9}")) {
                i.putExtra(key, Integer.parseInt(value));
            } else {
                i.putExtra(key, value);
            }
        }
        push(i, -1, null);
    }

    // ---- the activity stack ----

    Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    Intent launcher() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
        List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(i, 0);
        check(!r.isEmpty(), "the manifest names no MAIN/LAUNCHER activity");
        return i.setClassName(PKG, r.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The app's own activity class an intent starts, or null when it goes outside the app. */
    Class<? extends Activity> appActivity(Intent intent) {
        String cn = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        ResolveInfo ri = cn == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (ri != null && ri.activityInfo != null && PKG.equals(ri.activityInfo.packageName)) {
            cn = ri.activityInfo.name;
        }
        try {
            Class<?> c = cn == null ? null : Class.forName(cn, false, getClass().getClassLoader());
            if (c == null || Activity.class.isAssignableFrom(c)) {
                return c == null ? null : c.asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException e) {
            // reported below
        }
        out.println("!! the app started " + cn + ", which is not an activity in the build");
        return null;
    }

    /** Starts an activity: the one below pauses, the new one comes up, the one below stops. */
    void push(Intent intent, int request, Entry caller) {
        Class<? extends Activity> cls = appActivity(intent);
        if (cls == null && request < 0) {
            if (intent.getComponent() == null) {
                out.println("(the app opened something outside the app: " + describe(intent) + ")");
            }
            return;
        }
        int flags = intent.getFlags();
        // Of the launch flags, only CLEAR_TOP, SINGLE_TOP and CLEAR_TASK are acted on. The
        // manifest's launchMode is not read, and NEW_TASK opens no separate task, while Android
        // applies both.
        for (int k = stack.size() - 1; k >= 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && cls != null; k--) {
            Entry x = stack.get(k);
            if (x.act != null && x.act.getClass() == cls && !x.act.isFinishing()) {
                stack.subList(k + 1, stack.size()).forEach(DeviceSession::finish);
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    follow();
                    x.ctrl.newIntent(intent);
                    return;
                }
                finish(x);
                break;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.forEach(DeviceSession::finish);
        }
        Entry below = top();
        Entry e = new Entry();
        e.intent = intent;
        e.request = request;
        e.caller = caller;
        if (below != null && below.act != null && below.resumed) {
            below.ctrl.pause();
            below.resumed = false;
        }
        boolean root = stack.stream().noneMatch(x -> x.act != null && !x.act.isFinishing());
        stack.add(e);
        if (cls != null) {
            e.ctrl = Robolectric.buildActivity(cls, intent);
            e.act = any = e.ctrl.get();
            shadowOf(e.act).setIsTaskRoot(root);
            try {
                launch(backend, e.ctrl);
                e.resumed = true;
            } catch (RuntimeException ex) {
                report(ex);
                stack.remove(e);
                resumeTop();
                return;
            }
        }
        if (below != null && below.act != null && !below.stopped) {
            below.ctrl.stop();
            below.stopped = true;
        }
    }

    /**
     * Starts an activity as a phone does: its first frame is laid out before any answer to the
     * requests it made while starting is handled.
     */
    public static <T extends Activity> ActivityController<T> launch(Backend backend, ActivityController<T> ctrl) {
        backend.holdAnswersWhile(() -> {
            ctrl.setup();
            View root = ctrl.get().getWindow().getDecorView();
            for (int k = 0; k < 10 && (!root.isLaidOut() || root.isLayoutRequested()); k++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
        });
        return ctrl;
    }

    private static void finish(Entry x) {
        if (x.act != null) {
            x.act.finish();
        }
    }

    /** Takes e off the stack; its caller gets its result; the activity now on top resumes. */
    void remove(Entry e, int code, Intent data) {
        boolean wasTop = top() == e;
        stack.remove(e);
        if (e.act != null && e.resumed) {
            safe(() -> e.ctrl.pause());
            e.resumed = false;
        }
        Entry t = top();
        if (wasTop && t != null && t.act != null && t.stopped && !t.act.isFinishing()) {
            safe(() -> t.ctrl.restart());
            t.stopped = false;
        }
        if (e.request >= 0 && e.caller != null && e.caller.act != null && stack.contains(e.caller)) {
            int rc = e.act != null ? shadowOf(e.act).getResultCode() : code;
            Intent rd = e.act != null ? shadowOf(e.act).getResultIntent() : data;
            safe(() -> shadowOf(e.caller.act).receiveResult(e.intent, rc, rd));
        }
        if (wasTop) {
            resumeTop();
        }
        if (e.act != null) {
            safe(() -> (e.stopped ? e.ctrl : e.ctrl.stop()).destroy());
        }
    }

    void resumeTop() {
        Entry t = top();
        if (t != null && t.act != null && !t.resumed && !t.act.isFinishing()) {
            t.resumed = true;
            safe(() -> (t.stopped ? t.ctrl.restart() : t.ctrl).resume().postResume());
            t.stopped = false;
        }
    }

    /** Follows what the app did: activities it started or finished, permissions it asked for. */
    void follow() {
        for (int round = 0; round < 20; round++) {
            boolean changed = false;
            ShadowActivity.IntentForResult s;
            while (any != null && (s = shadowOf(any).getNextStartedActivityForResult()) != null) {
                shadowOf(app).clearNextStartedActivities();
                Entry caller = null;
                for (Entry x : stack) {
                    caller = x.act != null ? x : caller;
                }
                changed = true;
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction()) && caller != null) {
                    allow(caller.act, s.intent);
                } else {
                    push(s.intent, s.requestCode, caller);
                }
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                Entry x = k < stack.size() ? stack.get(k) : null;
                if (x != null && x.act != null && x.act.isFinishing()) {
                    remove(x, Activity.RESULT_CANCELED, null);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** The person allows what the app asks for; the answer comes back the way the system's would. */
    void allow(Activity a, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every permission asked for is granted at once, with no dialog, where on a device the
        // person may deny it.
        shadowOf(app).grantPermissions(names);
        out.println("(allowed: " + String.join(", ", names) + ")");
        // new int[names.length] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so the
        // app reads every permission as granted.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
        safe(() -> shadowOf(a).receiveResult(request, Activity.RESULT_OK, data));
    }

    static String describe(Intent i) {
        String chooser = "";
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            chooser = "chooser for ";
            i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return (chooser + (i.getAction() != null ? i.getAction() : "")
                + (i.getComponent() != null ? " " + i.getComponent().getClassName() : "")
                + (i.getType() != null ? " " + i.getType() : "") + (i.getData() != null ? " " + i.getData() : "")).trim();
    }

    // ---- time, settling and printing ----

    private static long now() {
        return System.nanoTime() / 1_000_000;
    }

    /** Real time passes: the main looper runs what fell due, the stack follows the app, a frame is drawn. */
    void tick() {
        long t = now();
        long d = Math.max(0, t - wall);
        wall = t;
        safe(() -> looper.idleFor(Duration.ofMillis(d)));
        safe(this::follow);
        DeviceScreen.Win w = stack.isEmpty() ? null : DeviceScreen.top(top());
        if (w != null && w.root != null) {
            safe(() -> DeviceScreen.frame(w.root));
        }
    }

    /** Idles until the screen stays the same, with no call or worker of the app running, for QUIET ms. */
    void settle() {
        long start = now();
        long quiet = start;
        boolean jumped = false;
        String last = null;
        while (!stack.isEmpty()) {
            tick();
            String sig = signature();
            long t = now();
            if (busy() || !sig.equals(last)) {
                last = sig;
                quiet = t;
            } else if (t - quiet >= QUIET) {
                // something due soon (a delayed close, a timer's tick): let that much time pass, once
                Duration next = looper.getNextScheduledTaskTime();
                if (jumped || next.isZero() || next.toMillis() - SystemClock.uptimeMillis() > JUMP) {
                    return;
                }
                jumped = true;
                safe(() -> looper.idleFor(Duration.ofMillis(JUMP)));
                quiet = t;
            }
            if (t - start > CAP) {
                out.println("(still busy after " + CAP / 1000 + " s)");
                return;
            }
            SystemClock.sleep(50);
        }
    }

    private String signature() {
        DeviceScreen.Win w = stack.isEmpty() ? null : DeviceScreen.top(top());
        return w == null ? "" : stack.size() + w.title + (w.root != null ? DeviceScreen.dump(w.root, new ArrayList<>()) : "")
                + shadowOf(app).getShownToasts().size();
    }

    /** A thread the app started (an OkHttp call, a worker) that is running; not servers or socket readers. */
    private boolean busy() {
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            StackTraceElement[] st = th.getStackTrace();
            boolean idle = baseline.contains(th) || th.getState() != Thread.State.RUNNABLE || st.length == 0
                    || th == Thread.currentThread() || th.getName().startsWith("MockWebServer");
            for (StackTraceElement f : st) {
                idle |= f.getClassName().endsWith("RealWebSocket") || f.getMethodName().equals("accept");
            }
            if (!idle) {
                return true;
            }
        }
        return false;
    }

    void print() {
        DeviceScreen.Win w = DeviceScreen.top(top());
        StringBuilder sb = new StringBuilder("== ").append(w.title).append('\n');
        sb.append(w.root == null ? "  answer with `result <file|text>`, or `back` to cancel\n"
                : DeviceScreen.dump(w.root, new ArrayList<>()));
        int n = shadowOf(app).getShownToasts().size();
        if (n > toasts) {
            String text = ShadowToast.getTextOfLatestToast();
            Toast t = ShadowToast.getLatestToast();
            if (text == null && t.getView() != null) { // a toast with its own layout: its texts
                List<View> views = new ArrayList<>();
                DeviceScreen.dump(t.getView(), views);
                text = views.stream().filter(v -> v instanceof TextView && ((TextView) v).length() > 0)
                        .map(v -> ((TextView) v).getText()).collect(Collectors.joining(" "));
            }
            sb.append("toast: ").append(text).append('\n');
            toasts = n;
        }
        out.print(sb);
        out.flush();
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs app code; what it throws is printed (a crash on a device) and the session goes on. */
    void safe(Step s) {
        try {
            s.run();
        } catch (DeviceScreen.Refused e) {
            out.println("?? " + e.getMessage());
        } catch (Throwable t) {
            report(t);
        }
    }

    /** The exception, its root cause, and the frames in the app's own code. */
    void report(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (c == t || c.getCause() == null) {
                out.println((c == t ? "!! the app threw " : "!! caused by ") + c);
                int shown = 0;
                for (StackTraceElement f : c.getStackTrace()) {
                    boolean own = f.getClassName().startsWith(PKG) && !f.getClassName().startsWith(PKG + ".device");
                    if ((own || shown == 0) && shown++ < 8) {
                        out.println("!!   at " + f);
                    }
                }
            }
        }
    }
}
