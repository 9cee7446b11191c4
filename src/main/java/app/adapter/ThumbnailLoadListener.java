/*
 * Forwards each successfully loaded image with its URI to the adapter's cacheThumbnail; start,
 * failure and cancel events do nothing, so only completed loads reach the cache.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

/**文件缩略图加载完成Listener，加载完成后交给适配器缓存。
 */
public class ThumbnailLoadListener implements ImageLoadingListener {
	public final CloudVideoAdapter2 adapter;

	public ThumbnailLoadListener(CloudVideoAdapter2 adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		adapter.cacheThumbnail(imageUri, loadedImage);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// ignore
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// ignore
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// ignore
	}
}
