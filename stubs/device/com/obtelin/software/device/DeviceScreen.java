// Device stand-in: runs the app on Robolectric and takes typed commands (see Device).
// This part reads the screen (the top window and the views it shows) and finds, taps and drags
// views the way a finger would.
package com.obtelin.software.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DeviceScreen {
    /** Ids of the window decor and dialog panels of the framework and AppCompat: layout only. */
    private static final Set<String> DECOR = new HashSet<>(Arrays.asList("action_bar_root", "content",
            "decor_content_parent", "action_bar_container", "action_context_bar", "action_mode_bar_stub",
            "parentPanel", "topPanel", "title_template", "contentPanel", "scrollView", "scrollIndicatorUp",
            "scrollIndicatorDown", "textSpacerNoTitle", "textSpacerNoButtons", "customPanel", "custom",
            "buttonPanel", "design_bottom_sheet", "coordinator", "touch_outside"));

    private DeviceScreen() {
    }

    /** A command that cannot be done on this screen (not an error of the app). */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static void check(boolean ok, String message) {
        if (!ok) {
            throw new Refused(message);
        }
    }

    /** The top window: an activity, a dialog or popup over it, or a request waiting outside the app. */
    static final class Win {
        String title;
        View root;
        Activity act;
        Dialog dialog;
        PopupWindow popup;
        DeviceSession.Entry outside;
    }

    static Win top(DeviceSession.Entry e) {
        Win w = new Win();
        if (e.act == null) {
            w.outside = e;
            w.title = "outside the app: " + DeviceSession.describe(e.intent);
            return w;
        }
        w.act = e.act;
        w.root = e.act.getWindow().getDecorView();
        String act = name(e.act.getClass());
        w.title = act;
        // Dialogs and popups of the top activity lie over it; the one added last is on top.
        for (View r : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = activityOf(r.getContext());
            if (r == w.root || r.getVisibility() != View.VISIBLE || !r.isAttachedToWindow()
                    || owner != null && owner != e.act) {
                continue;
            }
            Dialog d = null;
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                d = x.getWindow() != null && x.getWindow().peekDecorView() == r && x.isShowing() ? x : d;
            }
            PopupWindow p = d == null ? popupOf(r) : null;
            if (d != null || p != null && p.isShowing()) {
                w.root = r;
                w.dialog = d;
                w.popup = p;
                w.title = (d != null ? "dialog " + dialogName(d, e.act) : "popup " + name(p.getClass())) + " over " + act;
            }
        }
        return w;
    }

    private static PopupWindow popupOf(View root) {
        try {
            Field f = root.getClass().getDeclaredField("this$0");
            f.setAccessible(true);
            return f.get(root) instanceof PopupWindow ? (PopupWindow) f.get(root) : null;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return null;
        }
    }

    static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private static String dialogName(Dialog d, Activity a) {
        String n = a instanceof FragmentActivity
                ? fragmentOf(((FragmentActivity) a).getSupportFragmentManager().getFragments(), d) : null;
        return n != null ? n : name(d.getClass());
    }

    private static String fragmentOf(List<Fragment> list, Dialog d) {
        for (Fragment f : list) {
            String n = f instanceof DialogFragment && ((DialogFragment) f).getDialog() == d ? name(f.getClass())
                    : f.isAdded() ? fragmentOf(f.getChildFragmentManager().getFragments(), d) : null;
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    static String name(Class<?> c) {
        while (c.getSimpleName().isEmpty()) {
            c = c.getSuperclass();
        }
        String n = c.getSimpleName();
        return n.startsWith("AppCompat") && n.length() > 9 ? n.substring(9) : n;
    }

    /** What drawing a frame does for scrolling views: pagers and scrollers move on with the clock. */
    static void frame(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            frame(((ViewGroup) v).getChildAt(i));
        }
    }

    // ---- printing ----

    /** One line per shown view under root (a list's rows indented beneath it); fills shown. */
    static String dump(View root, List<View> shown) {
        StringBuilder sb = new StringBuilder();
        walk(root, 1, sb, shown);
        return sb.toString();
    }

    private static void walk(View v, int depth, StringBuilder sb, List<View> shown) {
        if (v.getVisibility() != View.VISIBLE || v instanceof Space) {
            return;
        }
        shown.add(v);
        boolean list = v instanceof AbsListView || v instanceof RecyclerView;
        String line = describe(v, list);
        if (line != null) {
            sb.append("  ".repeat(depth++)).append(line).append('\n');
        }
        if (!(v instanceof ViewGroup) || v instanceof WebView) {
            return;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            // a pager shows only the page it is scrolled to
            boolean offPage = g instanceof ViewPager && g.getWidth() > 0
                    && (c.getRight() <= g.getScrollX() || c.getLeft() >= g.getScrollX() + g.getWidth());
            if (list && c.getVisibility() == View.VISIBLE) {
                sb.append("  ".repeat(depth)).append('[').append(position(g, c)).append("]\n");
                walk(c, depth + 1, sb, shown);
            } else if (!list && !offPage) {
                walk(c, depth, sb, shown);
            }
        }
    }

    private static String describe(View v, boolean list) {
        String id = idName(v);
        StringBuilder s = new StringBuilder();
        boolean content = list || v instanceof WebView;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence hint = t.getHint();
            if (t.length() > 0) {
                s.append(' ').append(quote(t.getText()));
            } else if (hint != null && hint.length() > 0) {
                s.append(" hint ").append(quote(hint));
            } else if (id != null) {
                s.append(" \"\"");
            }
            content |= s.length() > 0;
            String links = spans(t, null);
            s.append(links.isEmpty() ? "" : " links[" + links + "]");
        }
        s.append(v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [checked]" : "");
        s.append(v.isEnabled() ? "" : " [disabled]");
        s.append(list ? " (" + count(v) + " rows)" : "");
        s.append(v instanceof WebView ? " url " + ((WebView) v).getUrl() : "");
        String cls = v.getClass().getName();
        if (!content && (id == null || DECOR.contains(id) || cls.startsWith("com.android.internal."))) {
            return null;
        }
        return (id == null ? "-" : id) + " " + name(v.getClass()) + s;
    }

    private static String quote(CharSequence cs) {
        String s = cs.toString().replace("\n", "\\n");
        return "\"" + (s.length() > 120 ? s.substring(0, 119) + "…" : s) + "\"";
    }

    /** The texts of the clickable spans in t joined by |; with click set, clicks the one covering it. */
    private static String spans(TextView t, String click) {
        StringBuilder b = new StringBuilder();
        if (t.getText() instanceof Spanned) {
            Spanned sp = (Spanned) t.getText();
            for (ClickableSpan c : sp.getSpans(0, sp.length(), ClickableSpan.class)) {
                String s = sp.subSequence(sp.getSpanStart(c), sp.getSpanEnd(c)).toString();
                if (click != null && s.contains(click)) {
                    c.onClick(t);
                    return s;
                }
                b.append(b.length() > 0 ? "|" : "").append(s);
            }
        }
        return click != null ? "" : b.toString();
    }

    static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int position(ViewGroup list, View row) {
        return list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(row)
                : ((AdapterView<?>) list).getPositionForView(row);
    }

    static int count(View list) {
        if (list instanceof AdapterView) {
            return ((AdapterView<?>) list).getCount();
        }
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    // ---- finding views ----

    static View byId(List<View> shown, String id) {
        for (View v : shown) {
            if (id.equals(idName(v))) {
                return v;
            }
        }
        return null;
    }

    /** A shown view whose text (or, when empty, hint) equals s; when not exact, whose text contains s. */
    static View byText(List<View> shown, String s, boolean exact) {
        for (View v : shown) {
            if (v instanceof TextView) {
                String t = ((TextView) v).getText().toString().trim();
                CharSequence h = ((TextView) v).getHint();
                if (exact ? t.equals(s) || t.isEmpty() && h != null && h.toString().equals(s) : t.contains(s)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the shown clickable span whose text covers s. */
    static boolean tapSpan(List<View> shown, String s) {
        for (View v : shown) {
            if (v instanceof TextView && !spans((TextView) v, s).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The list v is or holds (a pull-to-refresh wrapper holds its adapter view or recycler view). */
    static View listIn(View v) {
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    // ---- acting on views ----

    /**
     * Clicks (or long-clicks) v or its nearest clickable ancestor; a row of an adapter view is
     * clicked as its item.
     */
    static void click(View v, boolean longPress) {
        check(v.isEnabled(), "that view is disabled; the tap does nothing");
        for (View c = v; c != null; ) {
            ViewParent p = c.getParent();
            AdapterView<?> a = p instanceof AdapterView ? (AdapterView<?>) p : null;
            int pos = a != null ? a.getPositionForView(c) : 0;
            if (longPress ? c.isLongClickable() : c.isClickable() || c.hasOnClickListeners()) {
                press(c, longPress);
                return;
            } else if (a != null && !longPress) {
                a.performItemClick(c, pos, a.getItemIdAtPosition(pos));
                return;
            } else if (a != null && a.getOnItemLongClickListener() != null) {
                a.getOnItemLongClickListener().onItemLongClick(a, c, pos, a.getItemIdAtPosition(pos));
                return;
            }
            c = p instanceof View ? (View) p : null;
        }
        press(v, longPress);
    }

    private static void press(View v, boolean longPress) {
        if (longPress) {
            v.performLongClick();
        } else {
            v.performClick();
        }
    }

    /** Row n of a list, grid or recycler view (in v), or child n of a view group; with child, the view child in that row. */
    static void item(View v, int n, String child) {
        View l = listIn(v);
        if (l != null) {
            check(n >= 0 && n < count(l), "no row " + n + " (" + count(l) + " rows)");
            scrollTo(l, n);
        }
        if (child != null) {
            check(l instanceof AbsListView || l instanceof RecyclerView, "not a list");
            View row = l instanceof RecyclerView ? ((RecyclerView) l).getLayoutManager().findViewByPosition(n)
                    : ((AdapterView<?>) l).getChildAt(n - ((AdapterView<?>) l).getFirstVisiblePosition());
            check(row != null, "row " + n + " is not laid out");
            List<View> shown = new ArrayList<>();
            dump(row, shown);
            View c = byId(shown, child);
            check(c != null, "no shown view " + child + " in row " + n);
            click(c, false);
        } else if (l instanceof AbsListView) {
            AdapterView<?> a = (AdapterView<?>) l;
            View row = a.getChildAt(n - a.getFirstVisiblePosition());
            if (row != null && row.hasOnClickListeners()) {
                row.performClick(); // a row that takes its own clicks, as a finger's tap on it would
            } else {
                a.performItemClick(row, n, a.getItemIdAtPosition(n));
            }
        } else if (l instanceof AdapterView) {
            ((AdapterView<?>) l).setSelection(n); // a spinner: choose entry n
        } else if (l instanceof RecyclerView) {
            RecyclerView.ViewHolder h = ((RecyclerView) l).findViewHolderForAdapterPosition(n);
            check(h != null, "row " + n + " is not laid out");
            h.itemView.performClick();
        } else {
            check(v instanceof ViewGroup, "not a list or a view group");
            ViewGroup g = (ViewGroup) v;
            while (g.getChildCount() == 1 && g.getChildAt(0) instanceof ViewGroup && !g.getChildAt(0).isClickable()) {
                g = (ViewGroup) g.getChildAt(0);
            }
            check(n >= 0 && n < g.getChildCount(), "no child " + n + " (" + g.getChildCount() + " children)");
            g.getChildAt(n).performClick();
        }
    }

    /** Scrolls a list so that row n is laid out, as a finger would before touching it. */
    static void scrollTo(View list, int n) {
        if (list instanceof AbsListView) {
            AbsListView a = (AbsListView) list;
            if (n < a.getFirstVisiblePosition() || n > a.getLastVisiblePosition()) {
                a.setSelection(n);
            }
        } else if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(n);
        }
        View r = list.getRootView();
        r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
        r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
    }

    /**
     * A vertical drag through v.dispatchTouchEvent: down by 400 px from the list's top ("pull"), or
     * up by 400 px after scrolling the list to its end ("more"), as CONVENTIONS.md "Pull gestures" says.
     */
    static void drag(View v, boolean down) {
        View l = listIn(v);
        if (l != null && count(l) > 0) {
            scrollTo(l, down ? 0 : count(l) - 1);
        }
        float x = v.getWidth() / 2f;
        float y0 = down ? 50 : 450;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = y0 + (down ? 400 : -400) * Math.min(i, 4) / 4f;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
