/*
 * Handles a tap on a MovieItemView. In edit mode it builds a confirmation dialog whose negative
 * button gets DismissListener and whose positive button gets DeleteListener, both given this
 * listener. Otherwise it drives MainActivity's shared video layer through its fields.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;

import com.norvatia.babaxiong.MainActivity;

// a movie item was clicked
// in editing mode, ask whether to delete it
// otherwise, show the video layer and play it
final class MovieItemClickListener implements View.OnClickListener {
    
    /**
     * The tapped view; its editing flag, item and badge decide what the click does and what it
     * touches.
     */
    final MovieItemView holder;
    
    MovieItemClickListener(MovieItemView itemView) {
        holder = itemView;
    }
    
    @Override
    public final void onClick(View v) {
        // Any click hides the new badge, in both editing and normal mode.
        holder.newBadge.setVisibility(View.INVISIBLE);
         
        if (holder.editing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(holder.getContext());
            // The question names the video by getBaseName.
            builder.setMessage("确认删除动画[" + holder.item.getBaseName() + "]吗？");
            builder.setTitle("");
            builder.setNegativeButton("不", new DismissListener(this));
            builder.setPositiveButton("删除", new DeleteListener(this));
            builder.create().show();      
        } else {
        	// Switches the activity's content to the video layer and resets the layer to unlocked,
        	// with all controls visible, before playback.
        	MainActivity activity = MainActivity.instance;
        	InlineAssetFile item = holder.item;
        	VideoPlayerLayout videoLayer = activity.videoLayer;
        	// currentLayer changes together with the content view, so the layer that receives back
        	// presses and lifecycle calls is the one on screen.
        	activity.currentLayer = videoLayer;
        	activity.setContentView(videoLayer);
        	videoLayer.locked = false;
        	videoLayer.onlineTipButton.setVisibility(View.INVISIBLE);
        	videoLayer.nextButton.setVisibility(View.VISIBLE);
        	videoLayer.playTypeButton.setVisibility(View.VISIBLE);
        	videoLayer.showControls();
        	// play the clicked item within the list of its type
        	videoLayer.videoList = VideoLibrary.getInstance().getVideosByType(VideoLibrary.getVideoType(item));
        	// With no list for the type, the layer stays on screen but nothing plays.
        	if (videoLayer.videoList != null) {
        		// The position is looked up with indexOf, which compares with equals, within the
        		// list for the item's type.
        		videoLayer.playVideo(videoLayer.videoList.indexOf(item));
        	}
        }
        
    }
    
}
