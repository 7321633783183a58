/*
 * Singleton catalogue of mp4 videos, built once from downloaded files and bundled assets. Asset
 * names recorded in deleteInline.conf are left out. Each video goes into allVideos and into one
 * category list chosen by getVideoType. addVideo and removeVideo change those lists under the
 * instance lock and notify registered ItemListeners.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public final class VideoLibrary {

	/**
	 * Substrings of the base name are tested in order, so a name containing both "_gushi" and
	 * "_guoxue" counts as Gushi. Anything else is Erge.
	 */
	public static VideoType getVideoType(InlineAssetFile file)
	{
		if (file.getBaseName().contains("_gushi"))
		{
			return VideoType.VideoTypeGushi;
		}
		else if (file.getBaseName().contains("_guoxue"))
		{
			return VideoType.VideoTypeGuoxue;
		}
		
		return VideoType.VideoTypeErge;
	}
	
    /**
     * Must be set before the first getInstance, since the constructor reads files and assets
     * through it. reset clears it and the instance, so the next getInstance rebuilds everything.
     */
    public static Context appContext;
    private static VideoLibrary instance = null;
    /**
     * Only key presence matters; removeVideo stores 1.0 as every value.
     */
    HashMap<String, Double> blockedFiles;
    ArrayList<ItemListener> listeners = new ArrayList<ItemListener>();
    
    public static void reset()
    {
    	appContext = null;
    	instance = null;
    }
    
    public ArrayList<InlineAssetFile> allVideos = new ArrayList<InlineAssetFile>();
    public ArrayList<InlineAssetFile> defaultVideos = new ArrayList<InlineAssetFile>();
    public ArrayList<InlineAssetFile> gushiVideos = new ArrayList<InlineAssetFile>();
    public ArrayList<InlineAssetFile> guoxueVideos = new ArrayList<InlineAssetFile>();
    
    public static VideoLibrary getInstance() {
        if (instance == null) {
            instance = new VideoLibrary();
        }

        return instance;
    }

    /**
     * The blocked map loads first because loadAssetVideos consults it, and a missing or unreadable
     * conf gives an empty map. Storage videos load before assets, so they lead each list. An
     * exception while loading them is swallowed, keeping whatever was already added.
     */
    public VideoLibrary()
    {    	
    	try
        {
        	InputStream ips = new FileInputStream(new File(FileUtils.getAppFilePath(appContext,"deleteInline.conf")));            
        	ObjectInput input = new ObjectInputStream (ips);
            blockedFiles = (HashMap<String,Double>)input.readObject();
            input.close();
            ips.close();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	blockedFiles = new HashMap<String, Double>();
        }
    	try
    	{
    		loadStorageVideos();
    	}catch(Exception e){}
    	
    	loadAssetVideos();
    }
    

	private void loadAssetVideos() {
		
    	
    	String[] names = null;
		try {
			names = VideoLibrary.appContext.getAssets().list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for (String name : names)
		{
			if (name.endsWith(".mp4"))
			{
				InlineAssetFile video = new InlineAssetFile(name);
				if (blockedFiles.containsKey(video.getBaseName()))
				{
					Log.d("test","delete in line omit file "+name);
				}
				else
				{				
					allVideos.add(video);
					if (getVideoType(video) == VideoType.VideoTypeGushi)
					{
						this.gushiVideos.add(video);
					}
					else if (getVideoType(video)==VideoType.VideoTypeGuoxue)
					{
						this.guoxueVideos.add(video);
					}
					else
					{
						this.defaultVideos.add(video);
					}

				}
			}
		}
	}
    
    private void loadStorageVideos()
    {    	
    	FileFilter filter = new FileNameFilter(this);
    	String dirpath = FileUtils.getFileDirPath(VideoLibrary.appContext,"");
    	
    	File file = new File(dirpath);
    	File[] files = file.listFiles(filter);
    	Comparator<File> comparator = new FileNameComparator(this);
    	// Order is whatever FileNameComparator defines, and FileNameFilter decides which directory
    	// entries are included.
    	Arrays.sort(files,comparator);
    	
    	for(int i=0;i<files.length;i++)
    	{
    		InlineAssetFile video = new InlineAssetFile(files[i].getAbsolutePath());
    		allVideos.add(video);
    		if (getVideoType(video) == VideoType.VideoTypeGushi)
			{
				this.gushiVideos.add(video);
			}
			else if (getVideoType(video)==VideoType.VideoTypeGuoxue)
			{
				this.guoxueVideos.add(video);
			}
    		else
    		{
    			this.defaultVideos.add(video);
    		}
    	}    	
    }
        
    
    /**
     * Appends ".mp4", so "song" looks for song.mp4 in the file directory and gives null if it is
     * absent.
     */
    public static String getVideoPath(String fileName)
    {
    	String filePath = FileUtils.getFileDirPath(VideoLibrary.appContext, fileName+".mp4");
    	File file = new File(filePath);
    	if (file.exists())
    		return filePath;
    	
    	return null;
    }

	/**
	 * Returns the live lists, so callers' changes alter the library. Any type other than these
	 * three falls back to defaultVideos.
	 */
	public final ArrayList<InlineAssetFile> getVideosByType(VideoType type) {
		if (type == VideoType.VideoTypeGushi)
		{
			return gushiVideos;
		}
		else if (type==VideoType.VideoTypeErge)
		{
			return defaultVideos;
		}
		else if (type==VideoType.VideoTypeGuoxue)
		{
			return guoxueVideos;
		}
		return defaultVideos; 
	}
    
    final public void addVideo(String fileName)
    {
    	InlineAssetFile video = new InlineAssetFile(FileUtils.getFileDirPath(VideoLibrary.appContext,fileName));
    	synchronized(this)
    	{
    	allVideos.add(0, video);
    	if (getVideoType(video) == VideoType.VideoTypeGushi)
		{
			this.gushiVideos.add(0, video);
		}
		else if (getVideoType(video)==VideoType.VideoTypeGuoxue)
		{
			this.guoxueVideos.add(0, video);
		}
    	else
    	{
    		this.defaultVideos.add(0, video);
    	}
    	}
    	
    	// Listeners run outside the lock, after the lists already hold the video at the front.
    	for (ItemListener listener : listeners)
    	{
    		listener.onItemAdded(video);
    	}
    }

    /**
     * A bundled asset is blocked in deleteInline.conf so the next start skips it; a downloaded
     * video's file and cover are deleted. Listeners hear of it before the lists change.
     */
    final public void removeVideo(InlineAssetFile video)
    {
    	if (video.assetOnly)
    	{
    		blockedFiles.put(video.getBaseName(), Double.valueOf(1));
    		try
    		{
    			// Rewrites the whole map each time. If writing fails, the asset reappears the next
    			// time the library is built.
    			ObjectOutput output = new ObjectOutputStream(new FileOutputStream(FileUtils.getAppFilePath(appContext, "deleteInline.conf")));
    			output.writeObject(blockedFiles);
    			output.close();
    		}
    		catch(IOException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else
    	{
    		new File(video.assetPath).delete();
    		new File(video.localName).delete();
    	}

    	for (ItemListener listener : listeners)
    	{
    		listener.onItemRemoved(video);
    	}
    	synchronized(this)
    	{
    		allVideos.remove(video);
    		// The category list is found with the same base-name test used when adding, so that
    		// test must stay stable for removal to reach the right list.
    		getVideosByType(getVideoType(video)).remove(video);
    	}
    }
}
