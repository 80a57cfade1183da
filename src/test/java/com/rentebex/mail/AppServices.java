package com.rentebex.mail;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.rentebex.mail.engine.SyncEngineService;
import com.rentebex.mail.ui.SyncActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the services the app starts, as the system would and Robolectric does not: each intent the
 * app sent, in its order, on the one running instance of the service that its manifest filter names.
 */
public final class AppServices {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    /** Runs the started intents until done holds (the services' threads go on meanwhile); fails after 20 s. */
    public void until(BooleanSupplier done) throws InterruptedException {
        // 400 rounds with a 50 ms sleep make the 20 s of the doc comment; the time spent running
        // intents comes on top.
        for (int i = 0; i < 400; i++) {
            // The main looper is idled first, so work it posts can start further services that the
            // loop below then runs in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            // Drains the queue completely, including intents that a run adds to it while this loop
            // goes on.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                run(intent);
            }
            // done is checked only once the queue is empty, so runStarted, with a condition that
            // always holds, still runs every intent started so far.
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail();
    }

    /** Runs the intents started so far, as the app's start leaves them. */
    public void runStarted() throws InterruptedException {
        until(() -> true);
    }

    /** The app's start with an account and the licence agreement accepted: SyncActivity, then the services it starts. */
    public SyncActivity start() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_license_agreement", true).commit();
        SyncActivity start = Robolectric.buildActivity(SyncActivity.class).setup().get();
        runStarted();
        return start;
    }

    @SuppressWarnings("unchecked")
    private void run(Intent intent) {
        // Explicit intents name their class. Implicit ones are resolved through the manifest
        // filters.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // There is one controller per class name, created on the first start and reused, so each
        // service has a single running instance.
        ServiceController<? extends Service> service = running.get(name);
        try {
            if (service == null) {
                running.put(name, service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // startId counts across all services, so each start command gets an id above every earlier
        // one.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** Stops the engine (and with it the ping) as the app does, lets the services' threads finish, then ends them. */
    public void stop() throws InterruptedException {
        // Runs only if the engine was started here.
        if (running.containsKey(SyncEngineService.class.getName())) {
            SyncEngineService.stopSync(app);
            for (int i = 0; i < 2; i++) { // STOP_SYNC_ENGINE, then the ABORT_PING it sends
                runStarted();
                // The services' own loopers are idled, so work posted from their threads finishes
                // before destroy.
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    if (looper != Looper.getMainLooper()) {
                        shadowOf(looper).idle();
                    }
                }
            }
        }
        // The map is a HashMap, so services are destroyed in no fixed order.
        for (ServiceController<? extends Service> service : running.values()) {
            service.destroy();
        }
    }
}
