/*
 * Turns screen resume and pause calls into timed visit records and uploads them. register must run
 * first: until it creates the worker handler, send drops every event. onResume, onPause and
 * requestUpload only post messages stamped with the caller's time in seconds. processMessage
 * handles them one at a time on the worker, so currentName, currentStart and lastName are only
 * touched by that thread. The pending list is shared with upload, which copies it under its lock,
 * packs and posts outside the lock, and removes only the copied records on success.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * How the offer wall's screens are used: each resume and pause of a screen becomes an
 * ActivityRecord on a worker thread of its own, and the worker sends the app and device profiles
 * with the pending records to the statistics host as one MessagePack array:
 * [app key, channel, AppProfile, DeviceProfile, [ActivityRecord...]], POST /activity. What the
 * server does not take stays queued for the next try.
 */
public final class ActivityTracker {
	/**
	 * Message codes carried in Message.what; processMessage switches on them.
	 */
	static final int MSG_RESUME = 1;
	static final int MSG_PAUSE = 2;
	static final int MSG_UPLOAD = 3;
	static final String PATH = "/activity";

	private static LooperHandler handler;
	static String appKey;
	static String channel;
	/**
	 * Filled once by register and packed unchanged into every upload.
	 */
	static final AppProfile appProfile = new AppProfile();
	static final DeviceProfile deviceProfile = new DeviceProfile();
	/**
	 * Guarded by its own monitor: the worker adds records and upload removes them only after a
	 * successful post.
	 */
	static final ArrayList<ActivityRecord> pending = new ArrayList<ActivityRecord>();
	private static String currentName;
	private static long currentStart;
	/**
	 * The previous finished screen, sent as refer; it starts empty, so the first record's refer is
	 * empty.
	 */
	private static String lastName = "";

	/**
	 * Keeps the key and channel, fills the profiles and starts the worker; only the first call
	 * does anything.
	 */
	public static synchronized void register(Context context, String key, String channelName) {
		// Second and later calls return here, so the first key, channel and context win.
		if (handler != null) {
			return;
		}
		Context appContext = context.getApplicationContext();
		appKey = key;
		channel = channelName;
		// Profiles are filled before the worker exists, so no upload can pack them half-filled.
		fillProfiles(appContext);
		HandlerThread thread = new HandlerThread("ActivityTracker");
		thread.start();
		handler = new LooperHandler(thread.getLooper());
		// Comes after handler is set because init may call requestUpload, which send would
		// otherwise drop.
		ConnectionWatcher.getInstance().init(appContext);
	}

	private static void fillProfiles(Context context) {
		appProfile.packageName = context.getPackageName();
		// A failed package lookup is only printed; the version and install fields are then left as
		// they were.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appProfile.versionName = info.versionName;
			appProfile.versionCode = String.valueOf(info.versionCode);
			appProfile.installTime = info.firstInstallTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		appProfile.startTime = System.currentTimeMillis();
		appProfile.sdkVersion = "1.18";
		// channel is already set, because register assigns it before calling this method.
		appProfile.partnerId = channel;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		deviceProfile.mobileModel = Build.MODEL;
		deviceProfile.buildModel = Build.MODEL;
		deviceProfile.deviceName = Build.DEVICE;
		deviceProfile.buildFingerprint = Build.FINGERPRINT;
		deviceProfile.osSdkVersion = String.valueOf(Build.VERSION.SDK_INT);
		deviceProfile.osVersion = Build.VERSION.RELEASE;
		deviceProfile.cpuAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
		deviceProfile.screenWidth = metrics.widthPixels;
		deviceProfile.screenHeight = metrics.heightPixels;
		// A 1080 by 1920 screen gives "1080*1920".
		deviceProfile.pixelMetric = metrics.widthPixels + "*" + metrics.heightPixels;
		deviceProfile.country = Locale.getDefault().getCountry();
		deviceProfile.language = Locale.getDefault().getLanguage();
		// Raw offset in whole hours, truncated by int division: +5:30 (19800000 ms) gives 5, and
		// daylight saving is not counted.
		deviceProfile.timezone = TimeZone.getDefault().getRawOffset() / 3600000;
		deviceProfile.carrier = TelephonyInfo.detect(context).networkType;
		deviceProfile.networkGeneration = String.valueOf(NetworkUtil.getNetworkType(context));
		deviceProfile.kernelVersion = String.valueOf(System.getProperty("os.version"));
		// hostName is only filled when the reflective lookup loads; a failed invoke leaves it
		// unset.
		if (SystemPropertiesReflector.loadGetMethod()) {
			try {
				deviceProfile.hostName = String.valueOf(SystemPropertiesReflector.getMethod.invoke(null, "net.hostname"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void onResume(Activity activity) {
		send(MSG_RESUME, activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		send(MSG_PAUSE, activity.getClass().getSimpleName());
	}

	static void requestUpload() {
		send(MSG_UPLOAD, null);
	}

	private static synchronized void send(int what, String name) {
		// Before register, handler is null and the event is silently dropped.
		if (handler != null) {
			Message message = handler.obtainMessage(what, name);
			// The time is taken here on the caller's thread, so a record reflects when the event
			// happened, not when the worker got to it.
			message.arg1 = (int) (System.currentTimeMillis() / 1000);
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs on the worker: a resume starts a record, a pause ends it and queues it, and every pause
	 * or upload request sends the queue.
	 */
	static void processMessage(Message message) {
		// Back to milliseconds, but only whole seconds survive, so start times are multiples of
		// 1000.
		long time = message.arg1 * 1000L;
		switch (message.what) {
		case MSG_RESUME:
			// A new resume replaces an unclosed one, whose visit is then never recorded.
			currentName = (String) message.obj;
			currentStart = time;
			break;
		case MSG_PAUSE:
			// A record is only made when the pause matches the last resumed screen; a pause of
			// another screen, or a second pause, makes none but still triggers an upload.
			if (currentName != null && currentName.equals(message.obj)) {
				ActivityRecord record = new ActivityRecord();
				record.name = currentName;
				record.start = currentStart;
				// Resume at 100 s and pause at 145 s give a duration of 45.
				record.duration = (int) ((time - currentStart) / 1000);
				record.refer = lastName;
				lastName = currentName;
				// Cleared so that a repeated pause cannot record the same visit twice.
				currentName = null;
				synchronized (pending) {
					pending.add(record);
				}
			}
			upload();
			break;
		case MSG_UPLOAD:
			upload();
			break;
		}
	}

	private static void upload() {
		ArrayList<ActivityRecord> records;
		synchronized (pending) {
			if (pending.isEmpty()) {
				return;
			}
			// Copied so the lock is not held while packing and posting; records added meanwhile
			// wait for the next upload.
			records = new ArrayList<ActivityRecord>(pending);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MessagePacker packer = new MessagePacker(out);
			packer.packArrayHeader(5);
			packString(packer, appKey);
			packString(packer, channel);
			appProfile.writeTo(packer);
			deviceProfile.writeTo(packer);
			packer.packArrayHeader(records.size());
			for (ActivityRecord record : records) {
				record.writeTo(packer);
			}
			// Only a true reply removes records; a false reply or an exception leaves all of them
			// for the next pause or upload request.
			if (HttpSender.sendRequest(PATH, "POST", out.toByteArray())) {
				synchronized (pending) {
					// Only the sent records are removed; ones queued during the post remain.
					pending.removeAll(records);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void packString(MessagePacker packer, String value) throws java.io.IOException {
		// Null becomes an empty string, so the outer array always has its five items.
		byte[] bytes = (value == null ? "" : value).getBytes("UTF-8");
		packer.packStringHeader(bytes.length);
		packer.writeRaw(bytes);
	}
}
