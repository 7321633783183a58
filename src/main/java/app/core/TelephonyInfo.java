/*
 * Builds a TelephonyInfo from the system TelephonyManager, setting networkType to "GSM" or "CDMA"
 * according to the phone type.
 */
package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyInfo {
    public String networkType = "";
    public int reserved1 = 0;
    public int reserved2 = 0;

    public static TelephonyInfo detect(Context context) {
        TelephonyInfo info = new TelephonyInfo();

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 1 and 2 match TelephonyManager's GSM and CDMA phone types. Any other type, or any
            // exception raised here, leaves networkType as an empty string.
            if (manager.getPhoneType() == 1) {
                info.networkType = "GSM";
            } else if (manager.getPhoneType() == 2) {
                info.networkType = "CDMA";
            }
        } catch (Exception e) {
            // ignored
        }
        return info;
    }
}
