/*
 * Runs the app for these tests under Robolectric against a local CmsServer. Server, as a JUnit
 * rule, resets the app's singletons, makes the Application, and serves a temporary copy of the
 * stubs/cms data; serve then edits that copy's configuration by text replacement. launch, start,
 * next and startMain drive activities. waitFor and idle poll, while advancing the main looper in
 * 50 ms steps alongside a real-time sleep, so that background threads and the looper's delayed
 * tasks move on together. texts reads what a view shows.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.config.ClientConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its host runs it, under Robolectric, against the stand-in CMS server: for the start
 * command and the job tests.
 */
public final class AppRun {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private AppRun() {
    }

    /**
     * Robolectric makes a new Application for each test but keeps the classes' statics: this drops
     * the app's singletons (static fields that hold their own class), which a new process has not
     * made yet. For tests whose Application is made lazily, before it is.
     */
    public static void newProcess() throws Exception {
        // Read from the compiled classes folder, relative to the working directory; only classes
        // under fr/zenberel are visited.
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("fr/zenberel"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString();
                // Skips nested and anonymous classes, whose file names contain "$".
                if (name.endsWith(".class") && !name.contains("$")) {
                    // The class is loaded without initialisation, so no static initialiser runs
                    // here.
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, AppRun.class.getClassLoader());
                    for (Field field : type.getDeclaredFields()) {
                        // Only static, non-final fields typed as their own class are cleared, such
                        // as a static Foo instance inside Foo; singletons held in fields of other
                        // types keep their values.
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        }
    }

    /** Starts the stand-in server on the data folder and names it in the app's settings. */
    static CmsServer serve(File data) throws IOException {
        // The returned server's root URL is written to each of the three properties.
        CmsServer server = CmsServer.start(0, data);
        System.setProperty("zenberel.rootUrl", server.rootUrl());
        System.setProperty("zenberel.dailymotionRootUrl", server.rootUrl());
        System.setProperty("zenberel.facebookGraphUrl", server.rootUrl());
        return server;
    }

    /**
     * In a test: the application took its root URL from BuildConfig, which this JVM read once; a
     * later server has another port, which is set the way the application sets it.
     */
    static CmsServer serveToApp(File data) throws IOException {
        CmsServer server = serve(data);
        // Rebuilds the client configuration from the BuildConfig values, changing only the root
        // URL to this server's.
        ClientConfig.set(new ClientConfig(BuildConfig.APP_ID, server.rootUrl(), BuildConfig.CUSTOMER_TYPE,
                BuildConfig.SKIPLUS_RESORT_ID, BuildConfig.SKIPLUS_RESORT_AREA, BuildConfig.SELECT_LANGUAGE_ENABLED,
                BuildConfig.UNIT_MEASUREMENT, BuildConfig.UNIT_TEMPERATURE, 1, BuildConfig.KIOSK));
        return server;
    }

    /**
     * A copy of the stand-in server's data in the folder, whose configuration has each text
     * replaced by the one after it.
     */
    static File data(File folder, String... replacements) throws IOException {
        // Resolved against the working directory, like the classes folder.
        final Path from = Paths.get("stubs/cms");
        final Path to = folder.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk gives a folder before what it holds, so each folder is created before
                // its files are copied.
                Path copy = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    // Each serve copies over the same folder, which brings back the original files
                    // before the edits are made.
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Only this configuration file is edited.
        Path xml = to.resolve("dataxml/3783/ANDROID.xml");
        String text = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
        // Pairs are applied in order, each to the text the previous pair left, and each replaces
        // every occurrence. An odd count fails on the last index.
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(xml, text.getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    /**
     * For the app's tests: before each, a new process's app with the stand-in server on a copy of
     * stubs/cms, whose configuration {@link #serve(String...)} changes.
     */
    public static class Server extends ExternalResource {
        /**
         * One folder per rule instance, so each test has its own copy.
         */
        private final TemporaryFolder folder = new TemporaryFolder();
        public CmsServer server;

        @Override
        protected void before() throws Throwable {
            folder.create();
            // Statics are cleared before the Application is made, so that its start-up builds new
            // singletons.
            newProcess();
            // Makes the lazily created Application now, after the reset and before the server is
            // set on the client configuration.
            RuntimeEnvironment.getApplication();
            server = serveToApp(data(folder.getRoot()));
        }

        @Override
        protected void after() {
            // Stopped before the folder is deleted.
            server.stop();
            folder.delete();
        }

        /**
         * Serves the configuration with each text replaced by the one after it; gives the data
         * folder. The address stays: the app's REST clients keep the one they were made with.
         */
        public File serve(String... replacements) throws IOException {
            // Rewrites the folder the running server already serves, so the change takes effect
            // without a restart.
            return data(folder.getRoot(), replacements);
        }

        /** Starts the server again on its address after a stop. */
        public void restart() throws IOException {
            // Restarts on the same port, so clients keep reaching the server at the address they
            // were made with.
            server = CmsServer.start(server.port(), folder.getRoot());
        }

        public String host() {
            // The root URL without its "/cms/api" path.
            return server.rootUrl().replace("/cms/api", "");
        }
    }

    /** Launches the manifest's launcher activity. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent that the package manager gives for this package.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public static Activity start(Intent intent) throws Exception {
        // The activity class named by the intent's component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one, and gives its intent. */
    public static Intent next(final Activity activity) throws Exception {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                // The shadow returns null until an activity is started, and each started intent is
                // given only once.
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /** Launches the app and runs the splash to the screen it opens next. */
    static Activity startToNext() throws Exception {
        // The splash runs until it opens the next screen, which is then started.
        return start(next(launch()));
    }

    /** Launches the app, runs the splash to the main screen and waits for the dashboard's tiles. */
    public static MainActivity startMain() throws Exception {
        final MainActivity main = (MainActivity) startToNext();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list may not be inflated yet, so null is checked before the tiles are
                // counted.
                return tiles(main) != null && tiles(main).getChildCount() > 0 ? true : null;
            }
        });
        return main;
    }

    public static RecyclerView tiles(MainActivity main) {
        return main.findViewById(R.id.container).findViewById(R.id.recycler_view);
    }

    /** Waits for the app to start the service, and gives its intent. */
    static Intent startedService(final Class<?> type) throws Exception {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                // Each call takes the next started service off the queue, so a service of another
                // class met here is dropped, not kept.
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return service == null || !service.getComponent().getClassName().equals(type.getName()) ? null : service;
            }
        });
    }

    /** Runs the main looper (background threads run in real time) until the call gives a result. */
    public static <T> T waitFor(Callable<T> call) throws Exception {
        // 1200 polls 50 ms apart: about one minute before giving up.
        for (int i = 0; i < 1200; i++) {
            T value = call.call();
            if (value != null) {
                return value;
            }
            idle(50);
        }
        throw new AssertionError("Nothing came after a minute");
    }

    /**
     * Lets the app's time run on: main looper tasks and delays in step with the background
     * threads, which run in real time.
     */
    public static void idle(long millis) throws InterruptedException {
        // Steps of 50 ms, rounding up: 500 gives 10 steps, 120 gives 3 (150 ms), and 0 gives none.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            // The looper is moved by the same 50 ms that was slept, so posted delays match real
            // background time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only visible text views with text are read; empty ones add nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Invisible children are skipped whole, so texts under a hidden group never
                // appear; children are read depth-first in child order.
                if (child.getVisibility() == View.VISIBLE) {
                    texts.addAll(texts(child));
                }
            }
        }
        return texts;
    }
}
