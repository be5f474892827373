/*
 * Starts a CmsServer over the stubs/cms directory, hands the optional source id on through a
 * system property, then runs one Robolectric test class whose only test drives the real app. run
 * launches the splash, follows it to MainActivity, waits for the content and prints the toolbar,
 * bottom bar, drawer menu and tiles. If the native-graphics run fails, the same test runs again in
 * legacy mode, where save writes nothing. ready and loading keep drawing the window until every
 * shown large image reports itself loaded. bound builds a detached list entry so entries not on
 * screen can still be read.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import fr.zenberel.modules.common.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.cms.CmsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, no test: starts the stand-in CMS server, points the app at it, has
 * Robolectric launch the manifest's launcher activity, runs the splash to the main screen and
 * prints what the screen shows. A source id as argument opens that source as a tap on its menu
 * entry or tile does, then prints that screen. Where Robolectric's native graphics run, each
 * screen is also saved as target/screen.png (target/screen-ID.png).
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        CmsServer server = AppRun.serve(new File("stubs/cms"));
        // Robolectric runs the app in a class loader of its own: the id goes there as a property.
        System.setProperty("zenberel.open", args.length > 0 ? args[0] : "");
        // Native goes first; only the first failure's message is printed. The legacy result then
        // replaces it, so the traces and the exit status below describe the second run.
        Result result = new JUnitCore().run(Native.class);
        if (!result.wasSuccessful()) {
            System.out.println("(with Robolectric's native graphics: " + result.getFailures().get(0).getMessage() + "; again without, no PNG)");
            result = new JUnitCore().run(Legacy.class);
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The server is stopped explicitly before System.exit ends the JVM; the exit status is 1
        // whenever the last run had a failure.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Native {
        @Test
        public void start() throws Exception {
            run(true);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class Legacy {
        @Test
        public void start() throws Exception {
            run(false);
        }
    }

    /**
     * With png false, save does nothing, so the legacy run prints the same text but writes no
     * image.
     */
    static void run(boolean png) throws Exception {
        final Activity splash = AppRun.launch();
        System.out.println("Application: " + splash.getApplication().getClass().getName());
        System.out.println("Launcher: " + splash.getClass().getName());
        // Anything other than MainActivity after the splash is reported, and the run returns
        // without failing.
        final Activity next = AppRun.start(AppRun.next(splash));
        if (!(next instanceof MainActivity)) {
            System.out.println("The splash opened " + next.getClass().getName());
            return;
        }
        final MainActivity main = (MainActivity) next;
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The callable yields null while the container holds no text and true once it
                // shows any, so waiting ends at the first text.
                return AppRun.texts(main.findViewById(R.id.container)).isEmpty() ? null : true;
            }
        });
        // Gives work queued after the first text two more seconds before anything is printed.
        AppRun.idle(2000);
        print(main, "Main screen");
        save(png, main, "target/screen.png");

        // An id that is not a number makes Long.parseLong throw NumberFormatException, which fails
        // the run.
        String open = System.getProperty("zenberel.open", "");
        if (!open.isEmpty()) {
            main.startModule(Config.getInstance().getSource(Long.parseLong(open)), true);
            AppRun.idle(3000);
            // No started intent, or one without a component, means the source was shown inside the
            // main activity, so main is printed through print; otherwise the started screen is
            // built and described on its own.
            Intent other = shadowOf(main).getNextStartedActivity();
            if (other == null || other.getComponent() == null) {
                ready(main);
                print(main, "Source " + open);
                save(png, main, "target/screen-" + open + ".png");
            } else {
                // The source opens a screen of its own.
                Activity screen = AppRun.start(other);
                AppRun.idle(3000);
                ready(screen);
                System.out.println("== Source " + open + ": " + screen.getClass().getSimpleName() + ", " + screen.getTitle());
                // The screen is not a MainActivity, so print cannot be used; all texts under the
                // content view are listed instead.
                System.out.println("Screen: " + AppRun.texts(screen.findViewById(android.R.id.content)));
                save(png, screen, "target/screen-" + open + ".png");
            }
        }
    }

    /**
     * Waits until each large image that the screen shows (the runway map's) is decoded: such a
     * view starts its decoding when drawn, so the screen is drawn as a device draws its frames.
     */
    static void ready(Activity activity) throws Exception {
        // The decor view is drawn onto a throwaway bitmap of its own size on every poll, because
        // the image views only start decoding once drawn.
        final View root = activity.getWindow().getDecorView();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                return loading(root) ? null : true;
            }
        });
    }

    /**
     * Depth-first search that stops at the first shown image still decoding; hidden image views
     * and views that are not groups count as done.
     */
    static boolean loading(View view) {
        if (view instanceof SubsamplingScaleImageView) {
            return view.isShown() && !((SubsamplingScaleImageView) view).isImageLoaded();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loading(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every bottom-bar child must be a ViewGroup whose first child is the icon, or the cast
     * throws. An icon at full alpha is marked as selected.
     */
    static void print(MainActivity main, String screen) {
        System.out.println("== " + screen + ": " + main.getCurrentModuleFragment().getClass().getSimpleName());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("Toolbar title: " + toolbar.getTitle()
                + (toolbar.findViewById(R.id.logo).getVisibility() == View.VISIBLE ? " (logo shown)" : ""));
        List<String> bar = new ArrayList<>();
        ViewGroup bottomBar = main.findViewById(R.id.bottomBar);
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            View icon = ((ViewGroup) bottomBar.getChildAt(i)).getChildAt(0);
            bar.add(icon.getContentDescription() + (icon.getAlpha() == 1 ? " (selected)" : ""));
        }
        System.out.println("Bottom bar: " + bar);
        RecyclerView menu = main.findViewById(R.id.nav_drawer_container).findViewById(R.id.list);
        List<String> entries = new ArrayList<>();
        // A drawer with no list leaves the menu empty; each entry is read through bound, so
        // entries scrolled out of view are listed too.
        for (int i = 0; menu != null && i < menu.getAdapter().getItemCount(); i++) {
            entries.addAll(AppRun.texts(bound(menu, i)));
        }
        System.out.println("Menu: " + entries);
        RecyclerView tiles = main.findViewById(R.id.container).findViewById(R.id.recycler_view);
        if (tiles != null) {
            for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
                // A null holder means the tile is not laid out; it is bound separately for its
                // texts and reported as below the screen, with no position or size.
                RecyclerView.ViewHolder shown = tiles.findViewHolderForAdapterPosition(i);
                View tile = shown == null ? bound(tiles, i) : shown.itemView;
                System.out.println("Tile " + (i + 1) + (shown == null ? " below the screen" : " at " + tile.getLeft() + ","
                        + tile.getTop() + ", " + tile.getWidth() + "x" + tile.getHeight()) + ": " + AppRun.texts(tile));
            }
        } else {
            System.out.println("Screen: " + AppRun.texts(main.findViewById(R.id.container)));
        }
    }

    /** The list's entry at the position, bound to a view of its own. */
    @SuppressWarnings("unchecked")
    static View bound(RecyclerView list, int position) {
        // Uses a fresh holder from the adapter, bound to the position, and never attached to the
        // list, so the list's own views are left as they are.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static void save(boolean png, Activity activity, String path) throws Exception {
        if (png) {
            View root = activity.getWindow().getDecorView();
            // Drawn at the decor view's size in ARGB_8888; the path is relative to the working
            // directory, and FileOutputStream throws if its directory is missing.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + path);
        }
    }
}
