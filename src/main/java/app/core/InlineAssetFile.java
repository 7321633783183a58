/*
 * Describes a bundled media file and resolves it to a readable path. A bare asset name is copied
 * once from the app's assets into an inline folder under the external files directory, and that
 * copy's path is returned. A name containing a slash is returned unchanged as a path. localName is
 * the cover image name, with .mp4 replaced by .png.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import com.norvatia.babaxiong.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * asset 内置文件类，包含封面名称、路径等信息
 */
public final class InlineAssetFile{

	/*
	 * 封面名称
	 */
	public String localName;

	/*
	 * 实际文件名称或者在 asset 里面的路径
	 */
	public String assetPath;
	
	/*
	 * 文件是否只在 asset 里面，还是需要拷贝到 sdcard 上
	 */
	public Boolean assetOnly = false;

	/**
	 * Example: "intro.mp4" gives localName "intro.png" and assetOnly true. "dir/intro.mp4" leaves
	 * assetOnly false.
	 */
	public InlineAssetFile(String fileName){
		localName = fileName.replace(".mp4", ".png");
		assetPath = fileName;
		if(!assetPath.contains("/"))assetOnly = true;
	}
	
	public final String getLocalFile(){
		if(assetPath.contains("/"))return assetPath;
		
		// MainActivity.instance must already be set, since both the target folder and the assets
		// come from it.
		String fileName = MainActivity.instance.getExternalFilesDir("") + "/inline/" + assetPath;
		
		File file = new File(fileName);
		// Locking on this object stops two callers of the same instance from copying the file at
		// once. Separate instances for the same name do not share this lock.
		synchronized(this){
			if (!file.exists()){
				Toast.makeText(MainActivity.instance, "第一次加载较慢，稍等片刻", Toast.LENGTH_SHORT).show();
				file.getParentFile().mkdir();
				String assetName = assetPath;
				Context context = MainActivity.instance;
				AssetManager assets = context.getAssets();
				try {
					// Read data from assets.
					InputStream inputStream = assets.open(assetName);
					// Write data to output file
					FileOutputStream outputStream = new FileOutputStream(fileName);
					// Transfer bytes from input file to output file
					ZipUtils.copyStream(inputStream, outputStream);
					
					inputStream.close();

					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					android.util.Log.e("tag", "Failed to copy asset file: " + assetName, e);
					// A partial copy would pass the exists check above next time.
					file.delete();
				}
				Log.d("test",fileName+" copy file sdcard");
			}else{
				Log.d("test",fileName+" already existed");
			}
		}
		return fileName;
	}


	/**
	 * Returns the text between the last slash and the next dot after it. The added leading slash
	 * and trailing dot mean both are always found. Example: "dir/intro.mp4" becomes
	 * "/dir/intro.mp4.", which gives "intro"; "clip" gives "clip".
	 */
	public final String getBaseName(){
		String name = "/" + assetPath + ".";
		int startPos = name.lastIndexOf("/");
		int lastPos = name.indexOf(".", startPos + 1);
		String idStr = name.substring(startPos + 1, lastPos);
		return idStr;
	}
}
