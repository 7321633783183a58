/*
 * Stores app settings in the "USER" SharedPreferences of MainActivity.instance, which must exist
 * before any preference call. It also reads remote config through AnalyticsTracker, preferring a
 * key tied to the installed version code over the plain key. shouldShowAd combines both sources:
 * it shows no ads during a free trial, then lets "usead" decide.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norvatia.babaxiong.MainActivity;

import java.util.Date;

public final class AppConfig2 {
	/**
	 * A missing key, a negative value such as -1, or anything at or above
	 * VideoTypeLimits.VideoTypeMax all yield 0.
	 */
	public static int getPlayType()
	{
		SharedPreferences sp = MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE);
		int playType = sp.getInt("playtype", 0);
		if (playType >= VideoTypeLimits.VideoTypeMax || playType<0)
		{
			playType = 0;
		}
		
		return playType;
	}

	public static void setBaoBaoMode(boolean baobaoModel)
	{
		SharedPreferences sp = MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("BBXBAOBAOMODEL",baobaoModel);
		editor.commit();
	}
	
	private static int getVersionCode(Context context) 
	{
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode; 
	}
	
	public static String getConfigValue(Context context, String key)
	{
		// For key "freeday" and version code 12 the first lookup is "freeday@12". A null or empty
		// result falls back to "freeday", and a null there becomes "", so the result is never
		// null.
		String configValue = AnalyticsTracker.getConfigValue(context, key + "@" + getVersionCode(context));
		if (configValue != null && configValue.length() > 0)
		{
			Log.d("test", "get from version " + configValue);
		}
		else
		{
			configValue = AnalyticsTracker.getConfigValue(context, key);

			if (configValue == null)
				return "";
			
			Log.d("test", "get from global " + configValue);
		}
		
		return configValue;
	}
	
	private static boolean isWithinFreeTrial(Context context)
	{
		// Trial length in hours. A non-numeric "freeday" value throws inside the try and keeps 72.
		long freeTime = 72;
		try
		{
			String configValue = getConfigValue(context,"freeday");
			if (configValue!=null && configValue.length() > 0)
			{
				freeTime = Long.parseLong(configValue);
			}
		}
		catch(Exception e){}
		
		long currTimemillis = new Date().getTime();
		SharedPreferences sp = MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE);
		long startTime = sp.getLong("bbx_starttime", 0);
		// The first call records now as the start, so the window is counted from the first check.
		if (startTime == 0)
		{
			startTime = new Date().getTime();
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("bbx_starttime",startTime);
			editor.commit();
		}
		
		Log.d("test","starttime:"+startTime+" curtime:"+currTimemillis + " freetime:" + freeTime);
		// Hours become milliseconds, so 72 gives 259,200,000. Math.abs makes a clock set before
		// the start count as elapsed time too.
		return Math.abs(currTimemillis - startTime) < freeTime*60*60*1000;
	}
	
	public static boolean shouldShowAd(Context context)
	{
		if (isWithinFreeTrial(context))
			return false;

		String useAd = getConfigValue(context, "usead");
		Log.d("test", "usead :" + useAd);
		if (useAd == null || useAd.length() == 0)
			return true;

		// Case is ignored, so "YES" shows ads. Any other non-empty value, such as "no", hides
		// them.
		if (useAd.equalsIgnoreCase("yes"))
			return true;

		return false;
	}
	
	public static int getInterstitialCount(Context context)
	{
		String countString = getConfigValue(context,"chaping");
		if (countString == null || countString.length() == 0)
			return 0;
		
		int count = 0;
		try
		{
			count = Integer.parseInt(countString);
		}
		catch(Exception e)
		{			
		}
		
		return count;
	}
	
}
