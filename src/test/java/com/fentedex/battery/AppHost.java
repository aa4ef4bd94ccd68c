/*
 * Stands in for the Android system in Robolectric tests: it builds the app's services, opens
 * activities from the intents the code sends, and advances the paused main looper. start wires the
 * remote service's binder first, launches the splash, runs the services it started, waits out the
 * splash delay and follows its intent to MainActivity. idle and idleUntil drive the looper, and
 * follow checks which activity came next. resetSingletons clears static singletons after each
 * test, so the next test begins as a fresh process would.
 */
package com.fentedex.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.fentedex.battery.activity.MainActivity;
import com.fentedex.battery.activity.SplashActivity;
import com.fentedex.battery.service.PowerBatteryRemoteService;

import org.junit.After;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.AppServer;

/**
 * Does Android's part for the tests and the start command: creates each service the app starts or
 * binds, as the manifest declares it, and hands its onBind binder to the connections that ask for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * The last remote service built by bindRemoteService, kept so tests can reach it.
     */
    public static PowerBatteryRemoteService remoteService;

    /** The replacement server (stubs/server) around each test of a class that holds it as a {@code @Rule}. */
    public static final TestRule SERVER = new ExternalResource() {
        @Override
        protected void before() throws Exception {
            // ExternalResource calls before ahead of each test and after once it ends, even when
            // the test fails.
            AppServer.start();
        }

        @Override
        protected void after() {
            AppServer.stop();
        }
    };

    /** Creates the remote service and answers every bind to it with its binder. */
    public static PowerBatteryRemoteService bindRemoteService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        remoteService = Robolectric.buildService(PowerBatteryRemoteService.class, intent).create().get();
        // The DAOs keep the helper of the first database opened in this JVM: point them at this run's, as a new process would
        daoHelper(com.fentedex.battery.model.database.BaseDao.class, com.fentedex.battery.model.database.DatabaseManager.instance().getDBHelper());
        daoHelper(com.fentedex.battery.database.BaseDao.class, com.fentedex.battery.database.DatabaseManager.instance().getDBHelper());
        // onBind runs once here; the shadow application then returns this same binder for every
        // bindService to that component.
        IBinder binder = remoteService.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PowerBatteryRemoteService.class), binder);
        return remoteService;
    }

    private static void daoHelper(Class<?> dao, Object helper) {
        try {
            // The field is static, so it is set with a null target; a missing field fails the test
            // as an AssertionError.
            Field field = dao.getDeclaredField("dbHelper");
            field.setAccessible(true);
            field.set(null, helper);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Services already created, keyed by class name, so a repeated startService reaches the
     * existing instance as on Android; resetSingletons clears it.
     */
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();
    /**
     * Grows across all starts, so each start command gets a new id, as Android gives.
     */
    private static int startId;

    /** Creates each service started since the last call, unless it runs already, and runs its start command. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each getNextStartedService call removes one recorded startService intent, so the loop
        // drains the queue.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                running.put(name, service);
            } else {
                // Passes the new intent to the running service for the next startCommand.
                service.withIntent(intent);
            }
            service.startCommand(0, ++startId);
        }
        // Lets tasks that the services posted while starting run.
        idle(0);
    }

    /** Starts the app from its launcher as Android does, lets the splash's 1500 ms pass, and returns the home screen. */
    public static ActivityController<MainActivity> start() throws Exception {
        bindRemoteService();
        // setup drives the activity through create, start and resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        runStartedServices();
        // Moving the looper clock forward lets the splash's delayed post run and start the next
        // screen.
        idle(1500);
        // The intent the splash sent, so MainActivity receives its extras.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        runStartedServices();
        return main;
    }

    /** Opens the activity that the given one started last, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // next is null when nothing was started; either case fails with what was actually found.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Runs the main looper's tasks due within ms. */
    public static void idle(long ms) {
        // idleFor runs the tasks due within ms while moving the clock; idle then runs anything
        // those tasks posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper's due tasks until the condition holds, for work that another thread or
     * process hands back; gives up after 30 s, and the caller's assertions then tell what is missing.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        // Each pass runs the due main-thread tasks, checks the condition and sleeps 5 ms so other
        // threads can progress.
        for (idle(0); !done.call() && System.nanoTime() < end; idle(0)) {
            Thread.sleep(5);
        }
    }

    /** The app keeps singletons made from a Context in statics; each test starts with none, as a new process would. */
    @After
    public void resetSingletons() throws Exception {
        // Forgets created services, so the next test builds new ones.
        running.clear();
        // PBApplication.class sits in com/fentedex/battery, so four steps up reach the root of the
        // compiled classes.
        File root = new File(PBApplication.class.getResource("PBApplication.class").toURI()).getParentFile()
                .getParentFile().getParentFile().getParentFile();
        reset(root, root);
    }

    private static void reset(File root, File dir) throws Exception {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                reset(root, f);
            } else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
                // Turns a path under the root into a class name, for example
                // com/fentedex/battery/PBApplication.class into
                // com.fentedex.battery.PBApplication.
                String name = root.toURI().relativize(f.toURI()).getPath().replace('/', '.').replace(".class", "");
                if (!name.startsWith("com.fentedex")) continue;
                // Loads without initialising, so no static initialiser runs just for this scan.
                Class<?> c = Class.forName(name, false, AppHost.class.getClassLoader());
                if (!hasFactory(c)) continue;
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    // Only static, non-final fields of the class's own type, the instance holder,
                    // are cleared; a static final field cannot be set through reflection.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    private static boolean hasFactory(Class<?> c) {
        try {
            for (Method method : c.getDeclaredMethods()) {
                String n = method.getName();
                // A class counts as a singleton when it declares a static initInstance,
                // getInstance or init whose first parameter is a Context or a subclass of it.
                if (Modifier.isStatic(method.getModifiers()) && (n.equals("initInstance") || n.equals("getInstance") || n.equals("init"))
                        && method.getParameterTypes().length > 0 && android.content.Context.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
