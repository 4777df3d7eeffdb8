/*
 * Keeps a stack of ActivityControllers as its model of the back stack. open pushes, act pops
 * finished activities and resumes the one below, and top is the head. Each step runs act and then
 * show, and show numbers its PNG by step, so picture 0 is the launch screen.
 */
package com.ixralix.chatrobot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chatserver.ChatRobotServer;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host (run.sh): starts the chat server stand-in, opens the launcher activity
 * and acts on the screen as the arguments say (an id name clicks, name=text types, back presses
 * back), writing the visible views to target/run/screen.txt and a PNG after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
    /**
     * The head is the activity on screen; an empty stack means the app has closed.
     */
    private final ArrayDeque<ActivityController<?>> stack = new ArrayDeque<>();
    private PrintWriter out;
    /**
     * Toasts already reported, so show prints only a toast that appeared since the previous step.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // Port 0 is passed here, and the real port is read back from server.port() for the URL.
        ChatRobotServer server = ChatRobotServer.start(0);
        System.setProperty("chatrobot.server", "http://127.0.0.1:" + server.port() + "/api/");
        Files.createDirectories(Paths.get("target/run"));
        out = new PrintWriter(new FileOutputStream("target/run/screen.txt"), true);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            open(launch);
            show("start", 0);
            List<String> args = Files.readAllLines(Paths.get(System.getProperty("app.args", "target/run/args.txt")));
            for (int step = 1; step <= args.size(); step++) {
                act(args.get(step - 1));
                show(args.get(step - 1), step);
            }
        } finally {
            out.close();
            server.stop();
        }
    }

    private Activity top() {
        return (Activity) stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The current activity is paused and stopped before the new one is set up.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void act(String arg) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (arg.equals("back")) {
            // A visible dialog takes back first; only without one does the activity get
            // onBackPressed.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            else top().onBackPressed();
        } else {
            int eq = arg.indexOf('=');
            // The argument is split at the first '=', so the typed text may itself contain '='.
            String name = eq < 0 ? arg : arg.substring(0, eq);
            int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
            View view = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : top().findViewById(id);
            if (view == null) {
                // An unknown id name resolves to 0 and finds nothing; the step is reported and
                // skips the waiting below.
                out.println("no view " + name + " on screen");
                return;
            }
            if (eq < 0) view.performClick();
            else ((TextView) view).setText(arg.substring(eq + 1));
        }
        // let replies from the server arrive
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of idling plus a 100 ms sleep give background replies about three
            // seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Intent next = shadowOf(top()).getNextStartedActivity();
        // Only explicit intents are followed; an intent with no component is ignored.
        if (next != null && next.getComponent() != null) {
            open(next);
        } else if (top().isFinishing()) {
            // A finishing top activity is destroyed and the one below is restarted and resumed; if
            // none is left, the app counts as closed.
            stack.pop().pause().stop().destroy();
            if (stack.isEmpty()) return;
            stack.peek().restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(String step, int n) throws Exception {
        out.println("== " + step + " ==");
        if (stack.isEmpty()) {
            out.println("(the app has closed)");
            return;
        }
        Activity activity = top();
        out.println(activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = "target/run/screen-" + n + ".png";
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.println("picture: " + png);
    }

    private void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids whose package byte is 0x7f, the app's own resources, are named: 0x7f0a0012 >>>
        // 24 is 0x7f, while framework ids are left out.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Views with neither an id nor text print nothing, but their children are still visited at
        // the same indent.
        if (id != null || !text.isEmpty()) {
            out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "") + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
