/*
 * Runs every start request on one background handler thread under a partial wake lock, and keeps
 * the engine's on/off state and heartbeat in private shared preferences named after TAG. The
 * static helpers start this service with an action intent, and onStartCommand queues that intent
 * to SyncCommandHandler. The engine methods send START_PING, ABORT_PING or RUN_PENDING_REQUESTS to
 * SyncControllerService. A restart aborts the ping and sets an elapsed-time alarm whose
 * RESUME_DIRECT_PUSH intent comes back here and starts the ping only while the saved state is
 * still 1. Queued commands arrive as a COMMAND_QUEUED broadcast that is turned into a
 * TRIGGER_WAKEUP start.
 */
package com.rentebex.mail.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;

/**
 * The push scheduler: keeps the engine's running state and heartbeat, starts and stops the
 * controller's ping, and schedules its resumption after a failure.
 */
public class SyncEngineService extends Service {
	public static final String TAG = SyncEngineService.class.getSimpleName();
	private static final String ACTION = "com.rentebex.mail.intent.action.";
	/**
	 * Seconds used when no heartbeat has been saved yet.
	 */
	private static final int DEFAULT_HEARTBEAT = 470;
	WakeLock wakeLock;
	private HandlerThread thread;
	private Handler handler;
	/** Local changes queued as commands (COMMAND_QUEUED) wake the engine to send them. */
	private final BroadcastReceiver commandQueued = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Going through startService rather than acting here puts the wakeup on the handler
			// thread under the wake lock, like every other action.
			context.startService(new Intent(ACTION + "TRIGGER_WAKEUP").setPackage(context.getPackageName()));
		}
	};

	/** 1 when the engine runs, 0 when it is stopped. */
	public static int getEmailServiceState(Context context) {
		return prefs(context).getInt("service_state", 0);
	}

	/** Heartbeat of the Ping command, in seconds. */
	public static int getHeartbeatInterval(Context context) {
		return prefs(context).getInt("heartbeat_interval", DEFAULT_HEARTBEAT);
	}

	static void setHeartbeatInterval(Context context, int seconds) {
		prefs(context).edit().putInt("heartbeat_interval", seconds).apply();
	}

	/** Starts the engine: local changes queued from now on are sent, and the ping runs. */
	public static void startSync(Context context) {
		context.startService(new Intent(ACTION + "START_SYNC_ENGINE").setPackage(context.getPackageName()));
	}

	public static void restartSync(Context context) {
		context.startService(new Intent(ACTION + "RESTART_SYNC_ENGINE").setPackage(context.getPackageName()));
	}

	public static void stopSync(Context context) {
		context.startService(new Intent(ACTION + "STOP_SYNC_ENGINE").setPackage(context.getPackageName()));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here because onCreate runs before any onStartCommand, which acquires this lock.
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		thread = new HandlerThread(TAG);
		thread.start();
		// Start intents are handled one at a time, in arrival order, on this thread's looper and
		// off the main thread.
		handler = new SyncCommandHandler(this, thread.getLooper());
		handler.post(new CreatedLogTask(this));
		new StartupThread(this, TAG).start();
		// Registered as not exported, so other apps cannot deliver this broadcast to it.
		registerReceiver(commandQueued, new IntentFilter(ACTION + "COMMAND_QUEUED"), RECEIVER_NOT_EXPORTED);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service restarted by the system can get a null intent; there is nothing to run
		// then, but it stays sticky.
		if (intent == null) {
			return START_STICKY;
		}
		handler.post(new StartedLogTask(this, intent.getAction()));
		// Wake locks are reference counted by default; acquiring only when not held keeps the
		// count at one, so the single release in onDestroy frees it.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		// The start id travels in arg1 and the intent as the message object, for the handler on
		// the background thread.
		handler.sendMessage(handler.obtainMessage(0, startId, 0, intent));
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(commandQueued);
		// Quitting the looper drops start messages that are still queued.
		thread.quit();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new EngineBinder(this);
	}

	void startSyncEngine(Intent intent, int startId) {
		prefs(this).edit().putInt("service_state", 1).apply();
		SyncControllerService.sendAction(this, ACTION + "START_PING", TAG);
	}

	/** Stops the ping and starts it again one heartbeat later. */
	void restartSyncEngine(Intent intent, int startId) {
		prefs(this).edit().putInt("service_state", 1).apply();
		SyncControllerService.sendAction(this, ACTION + "ABORT_PING", TAG);
		// The ping is aborted now and resumes later: a heartbeat of 470 puts Delay 470 on the
		// intent, so the alarm fires 470 000 ms after now.
		scheduleDirectPush(intent.putExtra("Delay", getHeartbeatInterval(this)), startId);
	}

	void stopSyncEngine(Intent intent, int startId) {
		prefs(this).edit().putInt("service_state", 0).apply();
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(resumeIntent());
		SyncControllerService.sendAction(this, ACTION + "ABORT_PING", TAG);
	}

	/** Resumes the ping after the intent's Delay (seconds). */
	void scheduleDirectPush(Intent intent, int startId) {
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + intent.getIntExtra("Delay", 0) * 1000L, resumeIntent());
	}

	/**
	 * Called when the alarm fires; a stop since the alarm was set leaves state 0, and the ping
	 * stays off.
	 */
	void resumeDirectPush(Intent intent, int startId) {
		if (getEmailServiceState(this) == 1) {
			SyncControllerService.sendAction(this, ACTION + "START_PING", TAG);
		}
	}

	void changeSyncMethod(Intent intent, int startId) {
		// Same effect as a restart: the ping is aborted and resumes one heartbeat later.
		restartSyncEngine(intent, startId);
	}

	/** Runs the queued requests; the controller pings again when they are done. */
	void triggerWakeup(Intent intent, int startId) {
		SyncControllerService.sendAction(this, ACTION + "RUN_PENDING_REQUESTS", TAG);
	}

	void upgradeAccount(Intent intent, int startId) {
		SyncAccountManager.ensureAccount(this);
	}

	private PendingIntent resumeIntent() {
		// A fixed request code 0 and the same action give an equal PendingIntent on every call, so
		// AlarmManager.set replaces the earlier alarm instead of adding one, and cancel finds it.
		return PendingIntent.getService(this, 0, new Intent(ACTION + "RESUME_DIRECT_PUSH").setPackage(getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
