/*
 * Shows a picture loaded either from a file path or from the app's assets, decoded at half size.
 * setPic picks the source by whether the path contains a slash. Both decoders return null on
 * failure, and that null still goes to setImageBitmap, leaving the view empty.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

public class PicImageView extends ImageView {

	public PicImageView(Context context) {
		super(context);
	}

	public PicImageView(Context context, String pic) {
		this(context);
		setPic(pic);
		// The scale type is set after the picture; FIT_XY stretches it to fill the view without
		// keeping its aspect ratio.
		setScaleType(ScaleType.FIT_XY);
	}
	
	/**
	 * 加载图片：路径含"/"时按文件解码，否则从assets读取
	 */
	public void setPic(String path){
		Bitmap bitmap = null;
		Context context = this.getContext();
		 if(path.contains("/")){
		        bitmap = decodeFileSample(path);
		      }else{
		        bitmap = decodeAssetSample(path, context);
		      }
		setImageBitmap(bitmap);
	}
	  /**
	   * 按文件路径以1/2采样率解码图片，失败时返回null
	   * @param path
	   * @return
	   */
	  private static Bitmap decodeFileSample(String path) {
		  BitmapFactory.Options opts = new BitmapFactory.Options();
		  // A sample size of 2 halves each side, e.g. 800x600 decodes to 400x300, a quarter of the
		  // pixels.
		  opts.inSampleSize = 2;
	    try {
	      Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
	      return bitmap;
	    } catch (Exception e) {
	      return null;
	    }
	  }
	  /**
	   * 从assets中以1/2采样率解码图片，失败时返回null
	   * @param imagePath
	   * @param c
	   * @return
	   */
	  private static Bitmap decodeAssetSample(String imagePath, Context c) {
	    Bitmap image = null;
	    BitmapFactory.Options opts = null;
	    AssetManager assetManager = c.getAssets();
	    InputStream is;
	    try {
	      opts = new BitmapFactory.Options();
	      opts.inSampleSize = 2;
	      is = assetManager.open(imagePath);
	      image = BitmapFactory.decodeStream(is, null, opts);
	      is.close();
	      return image;
	    } catch (Exception e) {
	      return null;
	    }
	  }
}
