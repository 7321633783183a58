/*
 * Reads device identifiers: the IMEI through TelephonyManager and the Wi-Fi MAC address through
 * WifiManager. getMacAddress may switch Wi-Fi on for a short time to obtain the address.
 */
package app.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo {
	
	public static String getImei(Context context){
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imei = telephonyManager.getDeviceId();
			// Returns the IMEI in lower case, or the fixed fallback string when it is empty or the
			// call throws.
			return (!TextUtils.isEmpty(imei)) ?imei.toLowerCase() : "123456789012345";
		} catch(Exception e){
			e.printStackTrace();
		}
		return "123456789012345";
	}
	
	private static String readMacAddress(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		
		String macAddress = wifiInfo.getMacAddress();
		// Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; a null or empty address
		// gives "".
		macAddress = TextUtils.isEmpty(macAddress) ? "" : macAddress.replaceAll(":", "");
		return macAddress;
	}
	
	/**
	 * 读取mac地址。尝试等待wifi开启并尝试
	 * @param ctx
	 * @return
	 */
	public static String getMacAddress(Context ctx) {
		String macAddress = readMacAddress(ctx);
		// 获得wifi管理
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on only when no address was read and Wi-Fi is off. The code then polls
		// once a second, up to five times, blocking the caller for up to about 5 s. It switches
		// Wi-Fi back off only if an address was found.
		if (TextUtils.isEmpty(macAddress) && !wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
			
			// 等待获取MAC地址1s * 5
			for (int i = 0; i < 5; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				macAddress = readMacAddress(ctx);
				if (!TextUtils.isEmpty(macAddress))
					break;
			}
			// 再执行wifi关闭动作
			if (!TextUtils.isEmpty(macAddress)) {
				wifi.setWifiEnabled(false);
			}
		}
		return macAddress;
	}

	
}
