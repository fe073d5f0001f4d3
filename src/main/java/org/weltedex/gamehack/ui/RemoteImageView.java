package org.weltedex.gamehack.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.RejectedExecutionException;

import org.weltedex.gamehack.GameApplication;

public class RemoteImageView extends ImageView {

	private Integer defaultImage;
	private Bitmap currentBitmap;
	private int retryCount;
	String lastUrl;
	ListView listView;
	String currentUrl;
	int status;
	
	/**
	 * @see android.widget.ImageView#ImageView(Context, AttributeSet, int)
	 */
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @see android.widget.ImageView#ImageView(Context, AttributeSet)
	 */
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @see android.widget.ImageView#ImageView(Context)
	 */
	public RemoteImageView(Context context) {
		super(context);
	}
	
	/**
	 * Sets the image URL that will pull the source of the ImageView from
	 * @param url URL of the image
	 */
	public void setImageUrl(String url) {
		if(url == null) {
			return;
		} else if (listView == null && lastUrl != null && lastUrl.equals(url)) {
			return;
		}
		
		 // Repeating the current URL counts as a retry. The first request sets the count to 0, and
		 // repeats raise it to 1, 2 and 3 and still load. The fourth repeat reaches 4 and shows
		 // the default image. The count is not reset afterwards.
		 if (currentUrl != null && currentUrl.equals(url)) {
			 retryCount++;
			 if (retryCount > 3) {
				 Log.e("RemoteImageView", "Failed to download " + url + 
						", falling back to default image");
				 showDefaultImage();
				 return;
			 }
		 } else {
			 currentUrl = url;
			 retryCount = 0;
		 }
		
		// Always check the BitmapCache for the Bitmap
		GameApplication app = GameApplication.getInstance();
		BitmapCache bitmapCache = app.bitmapCache;
		
		//check to see if the url bitmap exists in Bitmap Cache
		if (bitmapCache.contains(url)) {
			setImageBitmap(bitmapCache.get(url));
		}
		
		//check to see if the url bitmap exists on sdcard
		else {
			String fileName = toCacheFileName(url);
			//obtain cache directory name
			String cacheDir = ensureCacheDir(fileName);
			Bitmap image = BitmapFactory.decodeFile(cacheDir + "/" + fileName);
			
			// decodeFile gives null for a missing or undecodable file.
			if (image == null) {
				//download the image from the url
				try {
					// If the task is rejected, the view keeps its current image.
					new ImageDownloadTask(this).execute(url);
				} catch (RejectedExecutionException ex) {
					// download not scheduled; ignored
				}
			} else {
				//put onto screen
				setImageBitmap(image);
				currentBitmap = image;
			}
		}
	}
	
	/**
	 * Returns the stored Bitmap, or null if
	 * no Bitmap has been set yet.
	 * @return stored Bitmap 
	 */
	public Bitmap getCurrentBitmap() {
		return currentBitmap;
	}
	
	/**
	 * Sets the default image to show when an image request URL
	 * cannot be located.
	 * @param resId the default images resource ID.
	 */
	public void setDefaultImage(Integer resId) {
		this.defaultImage = resId;
	}
	
	final void showDefaultImage() {
		// With no default set, the current image stays.
		if (defaultImage != null) {
			setImageResource(defaultImage);
		}
	}
	
	/**
	 * A null bitmap is ignored. Every image is stored as JPEG, whatever its source format, and
	 * write errors are only logged.
	 */
	final void saveBitmap(Bitmap myBitmap, String url) {
		 if(myBitmap !=null) {
	        	//get the file name from the url substituting any / with _
	        	String fileName = toCacheFileName(url);
	        	
	        	//obtain cache directory name
	        	String cacheDir = ensureCacheDir(fileName);
	        	
	        	//create a data file in the cache directory
	        	File file = new File(cacheDir + "/" + fileName);
	        	
	        	try {
					file.createNewFile();
					OutputStream outStream = new FileOutputStream(file);
					try {
						myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						outStream.flush();
					} finally {
						outStream.close();
					}
					
				} catch (FileNotFoundException e) {
					Log.w("RemoteImageView","FileNotFoundException");
				} catch (IOException e) {
					Log.w("RemoteImageView","IOException");
				}
	        	
			}
	}
	
	private String toCacheFileName(String url) {
		String cacheFileUrl = url.replaceAll(":", "_");
		cacheFileUrl = cacheFileUrl.replaceAll("//", "_");
		cacheFileUrl = cacheFileUrl.replaceAll("/", "_");
		cacheFileUrl = cacheFileUrl.replaceAll("=", "_");
		cacheFileUrl = cacheFileUrl.replaceAll(",", "_");
		cacheFileUrl = cacheFileUrl.replaceAll("&", "_");
		//replaces every "jpg" and "png" with "dat"
		cacheFileUrl = cacheFileUrl.replace("jpg", "dat");
		cacheFileUrl = cacheFileUrl.replace("png", "dat");
		
		return cacheFileUrl;
	}
	
	/**
	 * The filename is unused, so every file goes in dat0. Directory creation results are not
	 * checked.
	 */
	private String ensureCacheDir(String filename) {
		String baseDir = Environment.getExternalStorageDirectory().toString();
		String rootDir = baseDir + "/" + "/GameHack/Cache";
		
		final File rootDirFile = new File(rootDir);
		rootDirFile.mkdirs();
		
		String cacheDir = rootDir + "/dat0";
		final File cacheDirFile = new File(cacheDir);
		cacheDirFile.mkdir();
		
		return cacheDir;
	}
}
