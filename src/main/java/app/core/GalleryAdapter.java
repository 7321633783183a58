/*
 * Supplies a Gallery with images from an array of URLs. Each position gets a fresh 260x320dp
 * ImageView, filled through the shared loader for its default-image asset: a cached bitmap is set
 * at once, otherwise an async download runs with a placeholder.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class GalleryAdapter extends BaseAdapter {

    private Context context;
    
    private String[] images;

    public GalleryAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }
    
    @Override
    public final int getCount() {
        // A null array gives an empty gallery.
        return images != null ? images.length : 0;
    }

    @Override
    public final Object getItem(int position) {
        if (images == null || images.length < position) {
            return "";
        }
        
        return images[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a new view.
        ImageView imageView = new ImageView(context);
        
        int width;
        int height;
        
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, context.getResources().getDisplayMetrics());
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
        imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
        
        AsyncImageLoader loader = AsyncImageLoader.getInstance(context, "dianjin_screen_default.png");
        String url;
        if (images == null || images.length < position) {
            url = "";
        } else {
            url = images[position];
        }
        
        // Checks the memory cache and then the disk cache; on a miss, display shows the
        // placeholder and starts a download.
        Bitmap bitmap = loader.getBitmap(url);
        if (bitmap == null) {
            loader.display(url, imageView);
        } else {
            AsyncImageLoader.cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
        }

        return imageView;
    }
    
    
    
}
