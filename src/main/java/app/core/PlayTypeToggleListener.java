/*
 * Advances the video play type on each click, wrapping to 0 after the last value. It saves the
 * result under "playtype" in the private "USER" preferences and shows the matching image on the
 * clicked view.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;

import com.norvatia.babaxiong.MainActivity;

final class PlayTypeToggleListener implements View.OnClickListener {
	final VideoPlayerLayout owner;
	PlayTypeToggleListener(VideoPlayerLayout layout) {
		this.owner = layout;
	}
	
	@Override
	public final void onClick(View view) {
		
	SharedPreferences.Editor editor;
	   int playType = AppConfig2.getPlayType();
	   playType ++;
	   // The type cycles from 0 up to VideoTypeMax - 1. Stepping past the last value wraps to 0.
	   if(playType>=VideoTypeLimits.VideoTypeMax){
		   playType = 0;
	   }
	   int savedType = playType;
	   // This second range check also turns a negative value into 0 before it is saved.
	   if(savedType>=VideoTypeLimits.VideoTypeMax||savedType<0){
		   savedType = 0;
	   }
	   editor = MainActivity.instance.getSharedPreferences("USER", MainActivity.MODE_PRIVATE).edit();
	   editor.putInt("playtype" , savedType);
	   // commit writes synchronously, so the new value is stored before the image changes.
	   editor.commit();
	   ((PicImageView)view).setPic("videoplaytype_"+playType+".png");
	}
}
