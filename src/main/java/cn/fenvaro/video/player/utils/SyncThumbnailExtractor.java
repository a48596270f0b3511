package cn.fenvaro.video.player.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.video.player.folder.hd.R;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extracts video thumbnails on a background thread and caches them.
 */
@SuppressLint("NewApi")
public class SyncThumbnailExtractor implements Handler.Callback {

    /**
     * Static, so the last constructed instance's context is the one used by getCachedArtwork for
     * every instance.
     */
    private static Context mContext;

	private static final String LOADER_THREAD_NAME = "FileIconLoader";

	private static final int MESSAGE_THUMBNAIL_EXTRACTED = 2;
	private static final int MESSAGE_REQUEST_EXTRACTING = 1;

	/**
	 * Static and keyed by path, so every adapter shares holder state; clear() on one instance
	 * empties it for all.
	 */
	private static final ConcurrentHashMap<String, ImageHolder> mImageCache = new ConcurrentHashMap<>();
	/**
	 * Keyed by view, so a recycled view replaces its older request and only the latest path is
	 * extracted.
	 */
	private final ConcurrentHashMap<ImageView, FileInfo> mPendingRequests = new ConcurrentHashMap<>();

	private boolean mPaused;
	private boolean mDecodingRequested = false;

	/**
	 * Holds hard references to resized bitmaps, up to an eighth of the heap, dropping the least
	 * recently used first, until clearAlbumArtCache is called.
	 */
	private static final LruCache<String, Bitmap> sThumbCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(final String path, final Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	/**
	 * Created on the thread that builds the extractor, which must have a Looper; the adapters do
	 * this on the main thread.
	 */
	final Handler mMainHandler = new Handler(this);
	ExtractorThread mExtractorThread;

	/**
	 * Holds file's data
	 */
	private static class FileInfo {
        public String path;

		public FileInfo(final String filePath) {
            path = filePath;
		}
	}

	/**
	 * Base class for Image holders used in {@link #mImageCache}.
	 */
	private static abstract class ImageHolder {

		int state;

		public static final int NEEDED = 0;
		public static final int EXTRACTING = 1;
		public static final int EXTRACTED = 2;

		public static ImageHolder create() {
			return new BitmapHolder();
		}

		public abstract boolean setImageView(ImageView v);

		public abstract boolean isNull();

		public abstract void setImage(Object image);
	}

	private static class BitmapHolder extends ImageHolder {

		SoftReference<Bitmap> bitmapRef;

		@Override
		public boolean setImageView(final ImageView v) {
			final Bitmap bitmap;
			// The soft reference may be cleared by the collector; false makes the caller mark the
			// entry NEEDED again.
			if (bitmapRef.get() == null) {
				return false;
			} else {
				bitmap = bitmapRef.get();
				v.setImageBitmap(bitmap);
				return true;
			}
		}

		@Override
		public boolean isNull() {
			// True only when extraction produced no bitmap, not when a soft reference was cleared.
			return bitmapRef == null;
		}

		@Override
		public void setImage(final Object image) {
			bitmapRef = image == null ? null
					: new SoftReference<>((Bitmap) image);
		}
	}

	/**
	 * @param context
	 *            needed to resolve all kind of resources
	 */
	public SyncThumbnailExtractor(final Context context) {
        mContext = context;
	}

	/**
	 * Shows the cached thumbnail for {@code path} in {@code view}, or queues
	 * it for extraction. Returns true if the thumbnail came from the cache.
	 */
	public boolean decodeThumbnail(final ImageView view, String path) {
		// If an image is cached then it is the stale image which is left
		// over from an
		// earlier request.
		// load the bitmap or load default image
		final boolean extracted = loadCache(view, path);

		if (extracted) {
			// if the bitmap was found in the cache, only remove previous
			// requests
			mPendingRequests.remove(view);
		} else {
			// otherwise enqueue for extracting, replace pending requests for
			// the same view (so
			// if the list is scrolling then only the last request is going to
			// be processed)
			mPendingRequests.put(view, new FileInfo(path));

            if (!mPaused) {
				requestExtracting();
            }
		}
		return extracted;
	}

	private void setImageByMimeType(final ImageView image) {
		image.setImageBitmap(null);
	}

	/**
	 * Checks {@link #mImageCache} and loads the thumbnail in {@code view} only
	 * if it's still there (the bitmaps are only softly referenced and might
	 * have been already garbage collected). Otherwise marks it as needed.
	 */
	private boolean loadCache(final ImageView view, final String path) {
		ImageHolder holder = mImageCache.get(path);
		if (holder == null) {
			holder = ImageHolder.create();
			// create() always returns a BitmapHolder, so this branch is never taken.
			if (holder == null) {
				return false;
			}
			mImageCache.put(path, holder);
		} else if (holder.state == ImageHolder.EXTRACTED) {
			// An extracted null image counts as a finished load, so the view stays blank and no
			// new request is made.
			if (holder.isNull()) {
				setImageByMimeType(view);
				return true;
			}

			if (holder.setImageView(view)) {
				return true;
			}
			// The bitmap was collected; reset the entry so the next extraction pass decodes it
			// again.
			holder.setImage(null);
		}

		setImageByMimeType(view);
		holder.state = ImageHolder.NEEDED;
		return false;
	}

	/**
	 * Sends a message to {@link #mMainHandler} to start extracting, unless one
	 * is already pending.
	 */
	private void requestExtracting() {
		// Merges bursts of requests during scrolling into a single handler message until it is
		// handled.
		if (!mDecodingRequested) {
			mDecodingRequested = true;
			mMainHandler.sendEmptyMessage(MESSAGE_REQUEST_EXTRACTING);
		}
	}

	/**
	 * Handles messages sent to {@link #mMainHandler}
	 */
	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
			// requests acquiring of the cache thumbnails
			case MESSAGE_REQUEST_EXTRACTING:
                // Reset first so requests made while this message is handled can queue another
                // one.
                mDecodingRequested = false;

                // The thread is started lazily and rebuilt after stop() sets it to null.
                if (mExtractorThread == null) {
                    mExtractorThread = new ExtractorThread();
                    mExtractorThread.start();
                }

                mExtractorThread.requestLoading();
				return true;
			// notifies that extracted thumbnails are available in cache
			case MESSAGE_THUMBNAIL_EXTRACTED:
                if (!mPaused) {
                    processExtractThumbnails();
                }
				return true;
		}
		return false;
	}

	/**
	 * Goes over pending loading requests and shows the thumbnails that are
	 * available in {@link #mImageCache}.
	 */
	private void processExtractThumbnails() {
		// Runs on the main thread while the worker may change the map; ConcurrentHashMap iteration
		// allows that.
		for (final ImageView view : mPendingRequests.keySet()) {
			final FileInfo info = mPendingRequests.get(view);
			final boolean extracted = loadCache(view, info.path);
			if (extracted) {
				mPendingRequests.remove(view);
			}
		}
		// Entries left over were not extracted in this pass, so another pass is requested.
		if (!mPendingRequests.isEmpty()) {
			requestExtracting();
		}
	}
	
	public static void clearAlbumArtCache() {
        synchronized (sThumbCache) {
            sThumbCache.evictAll();
        }
    }
	
	public static Bitmap getCachedArtwork(String path) {
        Bitmap artwork;
        synchronized (sThumbCache) {
            artwork = sThumbCache.get(path);
        }
        if (artwork == null) {
        	// The frame is decoded on the worker thread; files with no frame use a bundled
        	// drawable.
        	artwork = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			if (artwork == null) {
    			artwork = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_bg_single_video);
    		}

			// Scales and crops to 212x160 dp; OPTIONS_RECYCLE_INPUT frees the full-size source
			// bitmap.
			artwork = ThumbnailUtils.extractThumbnail(artwork,
					ConvertUtils.dipToPX(mContext, 212), ConvertUtils.dipToPX(mContext, 160),
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            if (artwork != null) {

	            synchronized (sThumbCache) {
	                sThumbCache.put(path, artwork);
	            }
            }
        }
        return artwork;
	}

	private class ExtractorThread extends HandlerThread implements Handler.Callback {
		private Handler mExtractorHandler;

		public ExtractorThread() {
			super(LOADER_THREAD_NAME);
		}

		/**
		 * Sends a message to this thread itself to start loading images. If the
		 * current view contains multiple video items, all of them will be
		 * processed.
		 */
		public void requestLoading() {
			if (mExtractorHandler == null) {
				// Created on first use; getLooper() waits until the started thread has prepared
				// its looper.
				mExtractorHandler = new Handler(getLooper(), this);
			}
			mExtractorHandler.sendEmptyMessage(0);
		}

		/**
		 * Receives the above message, loads videos and then sends a message to
		 * the main thread to process them.
		 *
		 * @see SyncThumbnailExtractor#handleMessage(Message)
		 */
		@Override
		public boolean handleMessage(final Message msg) {
			// Walks a live view of the pending map, so requests added during the pass may be
			// processed too.
			for (final FileInfo info : mPendingRequests.values()) {
				final ImageHolder holder = mImageCache.get(info.path);
				if (holder != null && holder.state == ImageHolder.NEEDED) {
					// schedule thumbnail to be loaded
					holder.state = ImageHolder.EXTRACTING;
					final Bitmap bitmap = getCachedArtwork(info.path);
					holder.setImage(bitmap);
					// Only the holder extracted here is marked, so one that clear() removed or the
					// main thread reset during the pass is left for the next pass.
					holder.state = ImageHolder.EXTRACTED;
					mImageCache.put(info.path, holder);
				}
			}
			// Tells the main thread to bind results; that step is skipped while paused.
			mMainHandler.sendEmptyMessage(MESSAGE_THUMBNAIL_EXTRACTED);
			return true;
		}
	}
	
	public void clear() {
        mPaused = false;
        mImageCache.clear();
        mPendingRequests.clear();
    }
	
	/**
	 * Quits the worker thread and empties both maps; later calls start a new thread on demand.
	 */
	public void stop() {
        pause();
        if (mExtractorThread != null) {
            mExtractorThread.quit();
            mExtractorThread = null;
        }
        clear();
    }
	
	public void resume() {
        mPaused = false;
        // Sends the requests that arrived while paused.
        if (!mPendingRequests.isEmpty()) {
            requestExtracting();
        }
    }

	/**
	 * Sets the pause flag so if a request is sent to extract thumbnails, it will be ignored.
	 */
	public void pause() {
        mPaused = true;
    }

}
