/*
 * Holds process-wide app settings in one lazily created singleton. getInstance builds it once
 * under the class lock, and the constructor gives that instance a session id from CryptoUtils. The
 * fields are then filled in one of two ways. init derives the package name, a favourites cache
 * path, an external download directory and a receiver name from a Context. loadFromBundle
 * overwrites most of those fields and the credentials from a Bundle. All fields are public and
 * mutable, so whichever call ran last decides what readers see.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * App配置信息
 *
 */
public final class AppConfig {
	
	/** 产品的包名 */
	public String packageName;
	
	/** 存放产品收藏列表的文件 */
	public String objectCachePath;
	
	/** 密钥 */
	public String key;
	
	/** 字节形式的密钥 */
	public byte[] keyBytes = "00000000000000000000000000000000".getBytes();
	
	/** 开发者应用ID */
	public int appId = 1203;
	
	/** 开发者应用秘钥 */
	public String appKey = "YOUR_APP_KEY";
	
	/** 令牌 */
	public String token;
	
	public String channel;
	
	/** 下载广播接收器的名字 */
	public String downloadReceiver;
	
	/** 下载文件存放目录 */
	public String downloadDir;
	
	public boolean enabled = false; 
	
	/**
	 * Set once in the constructor; because only one instance is ever created, it stays the same
	 * for the whole process unless a caller reassigns it.
	 */
	public String sessionId;
	
	/////////////////////////////////////////////////////////
	private static AppConfig instance;
	
	/** SD卡根目录 */
	private final String externalRootDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).toString();
	
	private AppConfig() {
		this.sessionId = CryptoUtils.generateHexKey();
	}
	
	/**
	 * 获取单例
	 */
	public static synchronized AppConfig getInstance() {
		// The check runs inside a synchronized method, so two threads calling this first at the
		// same time still create only one instance.
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}
	
	/**
	 * 根据上下文初始化参数
	 */
	public final void init(final Context c) {
        this.packageName = c.getPackageName();
        final StringBuilder temp = new StringBuilder();
        // Example: a files dir of /data/data/p/files has parent /data/data/p, giving
        // /data/data/p/shared_prefs/favrite.nd.
        temp.append(c.getFilesDir().getParent());
        temp.append(File.separator);
        temp.append("shared_prefs/favrite.nd");
        this.objectCachePath = temp.toString();
        
        // The builder is reused, so it must be cleared first; without this each path would start
        // with the previous one.
        temp.setLength(0);
        // externalRootDir already ends in a separator, so the result is <external
        // root>/<package>/download.
        temp.append(this.externalRootDir);
        temp.append(this.packageName);
        temp.append(File.separator);
        temp.append("download");
        this.downloadDir = temp.toString();
        
        temp.setLength(0);
        temp.append(this.packageName);
        temp.append(".");
        temp.append("downloader");
        this.downloadReceiver = temp.toString();
    }
	
	/**
	 * 从Bundle初始化参数
	 */
    public static void loadFromBundle(final Bundle b) {
        // A missing key gives null for the strings and 0 for appId, which replaces the defaults
        // and anything init set.
        AppConfig.getInstance().packageName = b.getString("packageName");
        AppConfig.getInstance().objectCachePath = b.getString("objectCachePath");
        AppConfig.getInstance().key = b.getString("key");
        AppConfig.getInstance().appId = b.getInt("appId", 0);
        AppConfig.getInstance().appKey = b.getString("appKey");
        AppConfig.getInstance().token = b.getString("token");
        AppConfig.getInstance().downloadDir = b.getString("downloadDir");
        AppConfig.getInstance().downloadReceiver = b.getString("downloadReceiver");
    }
}
