// Stands in for everything around the app that this machine does not have, in one set-up shared
// by the start runner (StartApp) and the tests: the two servers (ApiServer, RegisterServer, whose
// addresses go into the settings wishcall.server_url and wishcall.register_url), the phone's
// contacts (ContactsStandIn) and the phone itself (line number, SIM and network country,
// operator, IMSI, IMEI, granted permissions) through Robolectric's shadows; and the part of the
// Android system that starts what the app asks for: follow() builds each activity and service the
// app starts (with their lifecycles: the one below is paused and stopped, a finished one is
// destroyed and its result handed back) and idles the main looper while the app's own threads and
// AsyncTasks work, until it settles.
//
// Use (inside a Robolectric test):
//   @Before  StandIns.setUp();          @After  StandIns.tearDown();
//   Activity screen = StandIns.launch();   // Logo → … → the screen the app settles on
//   StandIns.follow();                     // after a click: build what it started, wait till quiet
//   StandIns.waitFor(() -> …);             // idle the app until a condition holds
//   StandIns.started();                    // the activities and services built, in order
//   StandIns.api().lastReceived("P_APP_DIAL"); StandIns.outsideIntents(); // what the app sent / dialled
//   StandIns.visibleTexts(screen); StandIns.screenshot(screen, "name.png");
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kr.co.callanix.android.wishcall.common.DataRepository;
import kr.co.callanix.android.wishcall.constant.CommonConstant;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

public final class StandIns {

    /** The phone: a Korean SIM on a Korean network. */
    public static final String LINE1_NUMBER = "+821012345678";
    public static final String SIM_COUNTRY = "kr";
    public static final String NETWORK_COUNTRY = "kr";
    public static final String NETWORK_OPERATOR = "KT";
    public static final String IMSI = "450081012345678";
    public static final String IMEI = "356938035643809";

    public static final String SERVER_URL_PROPERTY = "wishcall.server_url";
    public static final String REGISTER_URL_PROPERTY = "wishcall.register_url";

    /** Bound of every wait. */
    public static final long TIMEOUT_MS = 60_000;
    /** How long nothing may happen before the app counts as settled. */
    public static final long QUIET_MS = 1_000;
    private static final long POLL_MS = 25;

    private static ApiServer api;
    private static RegisterServer register;
    private static ContactsStandIn contacts;
    private static Flow flow;

    private StandIns() {
    }

    /** Starts the servers, points the app at them, registers the contacts and sets up the phone. */
    public static void setUp() {
        tearDown();
        try {
            api = new ApiServer();
            register = new RegisterServer();
            System.setProperty(SERVER_URL_PROPERTY, api.start());
            System.setProperty(REGISTER_URL_PROPERTY, register.start());
        } catch (IOException e) {
            tearDown();
            throw new IllegalStateException("cannot start the server stand-ins", e);
        }
        contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
        phone();
        newProcess();
        flow = new Flow();
    }

    /**
     * The app's process-wide state as a newly started process has it (CommonConstant's initial
     * values, empty history); Robolectric keeps an app's statics from one test to the next.
     */
    private static void newProcess() {
        CommonConstant.LANGUAGE_TYPE_ID = 0;
        CommonConstant.CONTACT_ARRAY = new JSONArray();
        CommonConstant.COUNTRY_FAVORITE = 0;
        CommonConstant.MY_COUNTRY_NAME = "";
        CommonConstant.MY_COUNTRY_CODE = "";
        CommonConstant.MY_PHONE_NUMBER = "";
        CommonConstant.MY_DIVICE_MODEL = "";
        CommonConstant.MY_IMSI_NUMBER = "";
        CommonConstant.MY_IMEI_NUMBER = "";
        CommonConstant.CURRENT_LOCATION = "";
        CommonConstant.MY_APP_TYPE = "WISH_ADR1";
        CommonConstant.MY_AGENT = "";
        CommonConstant.APP_LAST_VERSION = "";
        CommonConstant.IS_QUESTION_UPDATE = false;
        CommonConstant.READ_CONTACT = false;
        CommonConstant.ERROR_LOOP_COUNT = 0;
        CommonConstant.UFO_MANUAL_ACCESS_NUMBER = "12345678";
        CommonConstant.TO_TELNUMBER = "";
        CommonConstant.VERSION_MATCH = false;
        CommonConstant.START_UP_NETWORK = false;
        DataRepository.getInstance().getActivityList().clear();
        DataRepository.getInstance().getScreenInfoList().clear();
    }

    /** Stops the servers and clears the settings; the Robolectric environment resets the rest. */
    public static void tearDown() {
        if (api != null) api.stop();
        if (register != null) register.stop();
        api = null;
        register = null;
        contacts = null;
        flow = null;
        System.clearProperty(SERVER_URL_PROPERTY);
        System.clearProperty(REGISTER_URL_PROPERTY);
    }

    public static ApiServer api() {
        return api;
    }

    public static RegisterServer register() {
        return register;
    }

    public static ContactsStandIn contacts() {
        return contacts;
    }

    private static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class));
        tm.setLine1Number(LINE1_NUMBER);
        tm.setSimCountryIso(SIM_COUNTRY);
        tm.setNetworkCountryIso(NETWORK_COUNTRY);
        tm.setNetworkOperatorName(NETWORK_OPERATOR);
        tm.setSubscriberId(IMSI);
        tm.setDeviceId(IMEI);
        tm.setImei(IMEI);
        // The user installed the app and so granted what its manifest asks for.
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                // Android 6.0 and later asks the user at run time before granting a dangerous
                // permission; here every permission the manifest requests is granted up front, so
                // the app's permission prompts and any refusal paths never run.
                ShadowApplication shadowApp = shadowOf(app);
                shadowApp.grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("the app's package is not installed in Robolectric", e);
        }
    }

    // ---- following the app ----

    /** Starts the manifest's launcher activity and follows the app until it settles; returns the top screen. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
        }
        flow().startActivity(intent, -1);
        return follow();
    }

    /** Builds the given activity as if the app had started it, then follows the app until it settles. */
    public static Activity start(Class<? extends Activity> activity, Intent intent) {
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
        flow().startActivity(i, -1);
        return follow();
    }

    /**
     * Builds every activity and service the app has started, runs the main looper, and waits for
     * the app's threads, until nothing has happened for QUIET_MS and every started service has
     * stopped (at most TIMEOUT_MS). Returns the top screen.
     */
    public static Activity follow() {
        Flow f = flow();
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            if (f.step()) {
                lastChange = System.currentTimeMillis();
            } else if (!f.servicesRunning() && System.currentTimeMillis() - lastChange >= QUIET_MS) {
                break;
            }
            sleep();
        }
        f.step();
        return f.top();
    }

    /**
     * Runs the app (main looper, started activities and services) until the condition holds;
     * false if it still does not after TIMEOUT_MS.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        Flow f = flow();
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            f.step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() >= deadline) return false;
            sleep();
        }
    }

    /** The screen on top: the newest started activity that has not finished, or null. */
    public static Activity top() {
        return flow().top();
    }

    /** The app's activities and services built so far (by launch, start or the app itself), oldest first. */
    public static List<Class<?>> started() {
        return new ArrayList<Class<?>>(flow().started);
    }

    /** Intents the app started that no part of the app answers (e.g. ACTION_CALL tel:…), oldest first. */
    public static List<Intent> outsideIntents() {
        return new ArrayList<Intent>(flow().outside);
    }

    private static Flow flow() {
        if (flow == null) {
            throw new IllegalStateException("StandIns.setUp() has not run");
        }
        return flow;
    }

    private static void sleep() {
        try {
            Thread.sleep(POLL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The activity and service stack the system would keep for the app. */
    private static final class Flow {
        private enum State { RESUMED, STOPPED, DESTROYED }

        private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
        private final Map<Activity, State> states = new IdentityHashMap<Activity, State>();
        /** For an activity started for a result: who asked, and with which request code. */
        private final Map<Activity, Object[]> callers = new IdentityHashMap<Activity, Object[]>();
        private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
        private final List<Intent> outside = new ArrayList<Intent>();
        private final List<Class<?>> started = new ArrayList<Class<?>>();
        private int startId;

        /** One round; true when anything was started, stopped or finished. */
        boolean step() {
            boolean changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

            // Only services started with startService are built and destroyed by this loop; a
            // service the app binds with bindService is not created here, whereas Android would
            // create it and call onBind.
            Intent service;
            while ((service = app.getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            Intent stopped;
            while ((stopped = app.getNextStoppedService()) != null) {
                Class<?> cls = componentClass(stopped, false);
                if (cls != null && services.containsKey(cls)) {
                    services.remove(cls).destroy();
                    changed = true;
                }
            }
            for (Map.Entry<Class<?>, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
                if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                    services.remove(e.getKey()).destroy();
                    changed = true;
                }
            }

            ShadowActivity.IntentForResult started;
            while ((started = app.getNextStartedActivityForResult()) != null) {
                startActivity(started.intent, started.requestCode);
                changed = true;
            }

            changed |= finishFinished();
            if (changed) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return changed;
        }

        boolean servicesRunning() {
            return !services.isEmpty();
        }

        Activity top() {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (!a.isFinishing() && states.get(a) != State.DESTROYED) return a;
            }
            return null;
        }

        /**
         * Intent flags and manifest launch modes (NEW_TASK, CLEAR_TOP, singleTop, singleTask) are
         * ignored here: every start pushes a new instance on one stack, whereas Android may reuse
         * an instance, call onNewIntent or clear the activities above it.
         */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        void startActivity(Intent intent, int requestCode) {
            Class<?> cls = componentClass(intent, true);
            if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                // An intent for another app, or one nothing resolves, is only listed: the caller
                // is neither paused nor stopped. Android would hand it to the other app, such as
                // the dialer, and pause the caller, or throw ActivityNotFoundException when
                // nothing resolves.
                outside.add(intent);
                return;
            }
            // The activity on top (finishing or not) is the one that asked: it is paused, then stopped.
            Activity caller = topIncludingFinishing();
            if (caller != null && states.get(caller) == State.RESUMED) {
                controllerOf(caller).pause();
            }
            started.add(cls);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class) cls, intent).setup();
            Activity activity = controller.get();
            stack.add(controller);
            states.put(activity, State.RESUMED);
            if (requestCode >= 0 && caller != null) {
                callers.put(activity, new Object[] { caller, requestCode });
            }
            // The caller is always stopped once the new activity is up; on Android a caller under
            // a translucent or dialog-themed activity stays paused and visible and gets no onStop.
            if (caller != null && states.get(caller) == State.RESUMED) {
                controllerOf(caller).stop();
                states.put(caller, State.STOPPED);
            }
        }

        /** Destroys finished activities, hands back their results, and resumes the one that comes to the top. */
        private boolean finishFinished() {
            boolean changed = false;
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                Activity a = c.get();
                if (!a.isFinishing() || states.get(a) == State.DESTROYED) continue;
                boolean wasTop = a == topIncludingFinishing();
                if (states.get(a) == State.RESUMED) c.pause();
                Object[] caller = callers.remove(a);
                if (caller != null) {
                    // The result reaches the caller while the caller is still stopped, before the
                    // finishing activity is stopped and destroyed and before the caller's restart
                    // and resume below. Android delivers onActivityResult just before the caller's
                    // onResume, after its onRestart and onStart.
                    ShadowActivity result = shadowOf(a);
                    shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1], result.getResultCode(), result.getResultIntent());
                }
                if (states.get(a) == State.RESUMED) c.stop();
                c.destroy();
                states.put(a, State.DESTROYED);
                stack.remove(c);
                changed = true;
                Activity below = top();
                if (wasTop && below != null && states.get(below) == State.STOPPED) {
                    controllerOf(below).restart().resume();
                    states.put(below, State.RESUMED);
                }
            }
            return changed;
        }

        private Activity topIncludingFinishing() {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (states.get(a) != State.DESTROYED) return a;
            }
            return null;
        }

        private ActivityController<? extends Activity> controllerOf(Activity a) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get() == a) return c;
            }
            throw new IllegalStateException("not on the stack: " + a);
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        private void startService(Intent intent) {
            Class<?> cls = componentClass(intent, false);
            if (cls == null || !Service.class.isAssignableFrom(cls)) {
                outside.add(intent);
                return;
            }
            started.add(cls);
            ServiceController<? extends Service> running = services.get(cls);
            if (running == null) {
                running = Robolectric.buildService((Class) cls, intent).create();
                services.put(cls, running);
            } else {
                running.withIntent(intent);
            }
            running.startCommand(0, ++startId);
        }

        /** The app's class an intent is for, or null when it is for something outside the app. */
        private static Class<?> componentClass(Intent intent, boolean activity) {
            Application app = RuntimeEnvironment.getApplication();
            ComponentName component = intent.getComponent();
            if (component == null) {
                PackageManager pm = app.getPackageManager();
                ResolveInfo info = activity ? pm.resolveActivity(intent, 0) : pm.resolveService(intent, 0);
                if (info == null) return null;
                component = activity ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                        : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            if (!app.getPackageName().equals(component.getPackageName())) return null;
            try {
                return Class.forName(component.getClassName(), false, StandIns.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    // ---- what is on the screen ----

    /** The texts of the shown TextViews (buttons and edit boxes included) of the activity's window, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the activity's window into target/&lt;fileName&gt; as PNG and returns the file (a real
     * picture under @GraphicsMode(NATIVE)).
     */
    public static File screenshot(Activity activity, String fileName) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth(), height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target");
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG compression failed for " + file);
            }
        }
        return file;
    }
}
