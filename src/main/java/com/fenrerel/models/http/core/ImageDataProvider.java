/*
 * Binds remote images to ImageViews. A hit in the ImageCache is shown at once. Otherwise the view
 * shows a placeholder and joins the one ImageRequest shared by every view waiting on that URL.
 * loaderCache (URL to waiting views) and requestMap (view to its request) are updated together, so
 * a view reloaded with another URL is first detached from its old one. Successes are cached and
 * applied in batches through a Handler about 100 ms later; failures drop the waiters, and some
 * mark the URL so later loads skip it.
 */
package com.fenrerel.models.http.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.IImageDataProvider;
import com.fenrerel.interfaces.ImageRequestLisener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fenrerel.http.ImageCache;

public class ImageDataProvider implements IImageDataProvider,ImageRequestLisener {
	/**
	 * Placeholder resource used by the two-argument load.
	 */
	private int defaultImageResID;
	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	
	public ImageDataProvider(RequestQueue queue, ImageCache imageCache, int defaultImageID) {
		mRequestQueue = queue;
		mCache = imageCache;
		defaultImageResID = defaultImageID;
		loaderCache = new HashMap<String, ImageContainer>();
		requestMap = new HashMap<ImageView, ImageRequest>();
		mErrorSet = new HashSet<String>();
	}
	
	public void destroy(){
		clear();
	}
	
	/**
	 * Each container's destroy also destroys its request and empties its view list. mErrorSet is
	 * kept, so URLs that failed stay skipped after clearing.
	 */
	public void clear(){
		for(Map.Entry<String, ImageContainer> entry: loaderCache.entrySet()){
			ImageContainer container = entry.getValue();
			container.destroy();
		}
		loaderCache.clear();
		requestMap.clear();
	}

	/**
	 * URL to the container of views waiting on its single in-flight request; the entry goes away
	 * on delivery, on failure, or when its last view is detached.
	 */
	private final Map<String, ImageContainer> loaderCache;
	/**
	 * View to the request it currently waits on, used by cancelIfExists to find the URL the view
	 * was last loaded with.
	 */
	private final Map<ImageView, ImageRequest> requestMap;
	/**
	 * URLs reported with error false by onImageError; load returns early for them.
	 */
	private final Set<String> mErrorSet;

	/**
	 * The request is destroyed only when its last view leaves. With views A and B on one URL,
	 * detaching A leaves B waiting and the request running, and A's requestMap entry stays until
	 * load replaces it.
	 */
	protected void cancelIfExists(ImageView imageView) {
		ImageRequest imageRequest = requestMap.get(imageView);
		if (imageRequest != null) {
			ImageContainer container = loaderCache.get(imageRequest.getUrl());
			if (container != null) {
				container.remove(imageView);
				if (container.isEmpty()) {
					loaderCache.remove(imageRequest.getUrl());
					requestMap.remove(imageView);
					container.destroy();
				}
			}
		}
	}

	@Override
	public void load(ImageView imageView, String imageUrl, int defaultId) {
		
		Bitmap cacheBitmap = mCache.getBitmap(imageUrl);
		if (cacheBitmap != null) {
			// Detach first, so a later delivery for the view's previous URL cannot overwrite this
			// bitmap.
			cancelIfExists(imageView);
			imageView.setImageBitmap(cacheBitmap);
		} else {
			// A URL that failed before returns at once, detached from the URL it waited on, and
			// leaves the view showing whatever it had.
			if (mErrorSet.contains(imageUrl)) {
				cancelIfExists(imageView);
				return;
			}
			imageView.setImageResource(defaultId);
			// This runs even when the URL is unchanged. A view that is the sole waiter on URL U
			// and is loaded again with U empties and destroys U's container, so the lookup below
			// finds nothing and a fresh request is queued.
			cancelIfExists(imageView);
			// Reusing an existing container means several views asking for one URL cause one
			// network request.
			ImageContainer imageHolder = loaderCache.get(imageUrl);
			if(imageHolder == null){
				imageHolder = new ImageContainer();
				imageHolder.add(imageView);
				// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888. The provider
				// itself receives the callbacks.
				ImageRequest imageRequest = new ImageRequest(imageUrl, 0, 0, Bitmap.Config.RGB_565, this);
				imageHolder.setImageRequest(imageRequest);
				
				mRequestQueue.add(imageRequest);
				loaderCache.put(imageUrl, imageHolder);
				requestMap.put(imageView, imageRequest);
			}else{
				imageHolder.add(imageView);
				requestMap.put(imageView, imageHolder.getImageRequest());
			}
		}
	}
	
	@Override
	public void load(ImageView imageView, String imageUrl){
		// Falls back to the placeholder given to the constructor.
		load(imageView,imageUrl,defaultImageResID);
	}
	
	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		
	}
	
	/**
	 * Pending delivery task; while it is non-null a batch is already scheduled and later successes
	 * only join it.
	 */
	private Runnable mRunnable;

	@Override
	public void onImageSuccess(String url, Bitmap bitmap) {
		// Cached even when no view still waits, so a later load hits the cache.
		mCache.putBitmap(url, bitmap);
		ImageContainer container = loaderCache.get(url);
		// Null when every waiting view was detached or the URL already failed.
		if (container != null) {
			// Collect responses and deliver them together after a short delay.
				mBatchedResponses.put(url, container);
				// Kept on the container so the delayed runnable can apply them without the
				// callback's arguments.
				container.bitmap = bitmap;
				container.url = url;
				// Only the first success in a window schedules work; three URLs succeeding within
				// 100 ms are applied in one run.
				if (mRunnable == null) {
					mRunnable = new Runnable() {
						@Override
						public void run() {
							// Runs on the handler's looper and walks the batch in arrival order.
							for (ImageContainer container : mBatchedResponses.values()) {
								for (ImageView view : container.getList()) {
									view.setImageBitmap(container.bitmap);
									requestMap.remove(view);
								}
								// Removing the URL and destroying the container, and with it its
								// request, lets the next load of this URL go through the cache.
								loaderCache.remove(container.url);
								container.destroy();
							}
							mBatchedResponses.clear();
							// Reset, so the next success schedules a new run.
							mRunnable = null;
						}
					};
					// Post the runnable.
					handler.postDelayed(mRunnable, 100);
				}
		}

	}
	/**
	 * LinkedHashMap keeps arrival order; a URL put twice keeps its first position and its latest
	 * container.
	 */
	private Map<String, ImageContainer> mBatchedResponses  = new LinkedHashMap<String, ImageContainer>();
	
	
	
	/**
	 * Bound to the constructing thread's Looper, so batched deliveries run there; the provider
	 * must be created on a thread that has one.
	 */
	private Handler handler = new Handler(Looper.myLooper());
	/**
	 * Views waiting on one URL plus the request fetching it; bitmap and url are filled in only
	 * when the response arrives.
	 */
	class ImageContainer implements IDestroyable {
		public Bitmap bitmap;

		public String url;
		private final List<ImageView> images;
		private ImageRequest imageRequest;

		public ImageContainer() {
			images = new ArrayList<ImageView>();
		}

		public void add(ImageView imageView) {
			images.add(imageView);
		}

		/**
		 * Removes only the first occurrence of the view.
		 */
		public void remove(ImageView imageView) {
			images.remove(imageView);
		}

		public boolean isEmpty() {
			return images.size() == 0;
		}

		public List<ImageView> getList() {
			return images;
		}

		public void cancel() {
			imageRequest.cancel();
		}

		public ImageRequest getImageRequest() {
			return imageRequest;

		}

		public void setImageRequest(ImageRequest mImageRequest) {
			this.imageRequest = mImageRequest;
		}

		@Override
		public void destroy() {
			if (imageRequest != null) {
				imageRequest.destroy();
				imageRequest = null;
			}
			if (images != null) {
				images.clear();
			}
			bitmap = null;
			url = null;
		}

	}

	@Override
	public void onImageError(String url, boolean error) {
		// The container is unlinked but not destroyed here, and its views keep their placeholder.
		ImageContainer container = loaderCache.get(url);
		if (container != null) {
			for (ImageView imageView : container.getList()) {
				requestMap.remove(imageView);
			}
			loaderCache.remove(url);
		}
		// When error is true the URL is not recorded, so a later load retries it.
		if(!error){
			mErrorSet.add(url);
		}

	}

	@Override
	public void onImageProgress(String url, int contentLength, int downloadLength) {
		
	}

}
