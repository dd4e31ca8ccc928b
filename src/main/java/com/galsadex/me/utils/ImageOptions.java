/*
 * Wraps Glide loads into ImageViews through one lazily created singleton. Each display method
 * picks a placeholder and, by style, either a plain fitCenter load or one passed through
 * CircleTransform, which crops the bitmap to a centred circle. Every request uses the application
 * context from MainApplication, so loads are not tied to an activity's lifecycle, and the display
 * and adapter methods cache on disk with DiskCacheStrategy.ALL. The adapter variants load as
 * bitmaps, and two of them use SimpleTargets that set the bitmap themselves.
 */
package com.galsadex.me.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;

import java.io.File;

/**
 * 设置图片加载参数
 */
public class ImageOptions {

	private ImageOptions() {
	}

	private static ImageOptions sInstance;

	/**
	 * Synchronized so that two threads calling first at the same moment cannot each create an
	 * instance.
	 */
	public static synchronized ImageOptions getInstance() {
		if (sInstance == null) {
			sInstance = new ImageOptions();
		}

		return sInstance;
	}

	public void displayImage(String url, ImageView imageView, int style) {
		GlideBuilder gb = new GlideBuilder(MainApplication.getInstance())
				.setDiskCache(
						new InternalCacheDiskCacheFactory(
								MainApplication.getInstance(),
								MainApplication.SD_ROOT + "/me/capch",
								250 * 1024 * 1024))
				.setBitmapPool(new LruBitmapPool(5 * 1024 * 1024))
				.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

		// Style 0 gives the plain image; any other value, not only 1, gives the circular crop.
		if (style == 0) {
			Glide.with(MainApplication.getInstance()).load(url).fitCenter()
					.placeholder(R.drawable.details_touxiang_bg)
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		} else {
			Glide.with(MainApplication.getInstance()).load(url).fitCenter()
					.placeholder(R.drawable.details_touxiang_bg)
					.transform(new CircleTransform(MainApplication.getInstance()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		}
	}

	/**
	 * Has the same two branches as displayImage(String, ...), but with the hot_showhead
	 * placeholder.
	 */
	public void displayBigImage(String url, ImageView imageView, int style) {
		if (style == 0) {
			Glide.with(MainApplication.getInstance()).load(url).fitCenter()
					.placeholder(R.drawable.hot_showhead)
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		} else {
			Glide.with(MainApplication.getInstance()).load(url).fitCenter()
					.placeholder(R.drawable.hot_showhead)
					.transform(new CircleTransform(MainApplication.getInstance()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		}
	}

	/**
	 * There is no style branch here: every call rounds the corners with GlideRoundTransform,
	 * passing 5.
	 */
	public void displayHotImage(String url, ImageView imageView, int style) {
		Glide.with(MainApplication.getInstance())
				.load(url)
				.fitCenter()
				.transform(
						new GlideRoundTransform(MainApplication.getInstance(), 5))
				.placeholder(R.drawable.hot_showhead)
				.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
				.into(imageView);
	}

	public void displayLoopImage(String url, ImageView imageView, int style) {
		if (style == 0) {
			Glide.with(MainApplication.getInstance()).load(url).fitCenter()
					.placeholder(R.drawable.loopshow)
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		} else {
			Glide.with(MainApplication.getInstance()).load(url).fitCenter()
					.placeholder(R.drawable.loopshow)
					.transform(new CircleTransform(MainApplication.getInstance()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		}
	}

	public void displayImage(boolean boo, String url, ImageView imageView,
			int style) {
		GlideBuilder gb = new GlideBuilder(MainApplication.getInstance())
				.setDiskCache(
						new InternalCacheDiskCacheFactory(
								MainApplication.getInstance(),
								MainApplication.SD_ROOT + "/me/capch",
								250 * 1024 * 1024))
				.setBitmapPool(new LruBitmapPool(5 * 1024 * 1024))
				.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

		// Only the style 0 branch sets a placeholder; the circular branch has none.
		if (style == 0) {
			Glide.with(MainApplication.getInstance()).load(url).fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.placeholder(R.drawable.mine_give_textmun).into(imageView);
		} else {
			Glide.with(MainApplication.getInstance()).load(url).fitCenter()
					.transform(new CircleTransform(MainApplication.getInstance()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		}
	}

	// 显示File
	public void displayImage(File filepath, ImageView imageView, int style) {
		// Loads from a local File, and neither branch sets a placeholder drawable.
		if (style == 0) {
			Glide.with(MainApplication.getInstance()).load(filepath).fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		} else {
			Glide.with(MainApplication.getInstance()).load(filepath).fitCenter()
					.transform(new CircleTransform(MainApplication.getInstance()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		}
	}

	// 显示bitmap
	public void displayImage(Bitmap bit, ImageView imageView, int style) {
		GlideBuilder gb = new GlideBuilder(MainApplication.getInstance())
				.setDiskCache(
						new InternalCacheDiskCacheFactory(
								MainApplication.getInstance(),
								MainApplication.SD_ROOT + "/me/capch",
								250 * 1024 * 1024))
				.setBitmapPool(new LruBitmapPool(5 * 1024 * 1024))
				.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

		if (style == 0) {
			Glide.with(MainApplication.getInstance()).load(bit).fitCenter()
					.placeholder(R.drawable.details_touxiang_bg)
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		} else {
			Glide.with(MainApplication.getInstance()).load(bit).fitCenter()
					.placeholder(R.drawable.details_touxiang_bg)
					.transform(new CircleTransform(MainApplication.getInstance()))
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(imageView);
		}
	}

	/**
	 * The bitmap is loaded into the view itself, so a newer load on the same view replaces the older one.
	 * Priority.LOW queues this load behind normal-priority requests.
	 */
	public void displayAdapterImage(String url, final ImageView imageView) {
		Glide.with(MainApplication.getInstance()).load(url).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.LOW)
				.placeholder(R.drawable.details_touxiang_bg)
				.transform(new CircleTransform(MainApplication.getInstance()))
				.into(imageView);
	}

	/**
	 * Loads a drawable resource id. Unlike the String overload, it keeps the default request
	 * priority.
	 */
	public void displayAdapterImage(int urlID, final ImageView imageView) {
		Glide.with(MainApplication.getInstance()).load(urlID).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.details_touxiang_bg)
				.transform(new CircleTransform(MainApplication.getInstance()))
				.into(imageView);
	}

	public void displayAdapterZhengImage(String url, final ImageView imageView) {
		// Loads into a SimpleTarget rather than the view, so Glide does not cancel it when the
		// view gets another load and does not size it to the view; the default SimpleTarget asks
		// for the original size. No placeholder or transform is applied.
		Glide.with(MainApplication.getInstance()).load(url).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						// Glide delivers this callback on the main thread, so setting the bitmap
						// directly is allowed.
						imageView.setImageBitmap(bitmap);
					}
				});
	}

	/**
	 * Decodes the given bytes, circle-crops them, and then sets the bitmap by hand from the
	 * SimpleTarget callback.
	 */
	public void displayAdapterImage(byte[] bit, final ImageView imageView) {
		Glide.with(MainApplication.getInstance()).load(bit).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.details_touxiang_bg)
				.transform(new CircleTransform(MainApplication.getInstance()))
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						imageView.setImageBitmap(bitmap);
					}
				});
	}

	/**
	 * A Glide BitmapTransformation that returns a square bitmap showing the source's centred
	 * square drawn as a filled circle.
	 */
	public static class CircleTransform extends BitmapTransformation {

		public CircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
				int outWidth, int outHeight) {
			// outWidth and outHeight are not read; the result's size depends only on the source.
			return circleCrop(pool, toTransform);
		}

		private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
			if (source == null)
				return null;

			// Example: a 200x100 source gives size 100, x 50 and y 0, so the middle 100x100 square
			// is kept and drawn as a circle of radius 50 centred at (50, 50).
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;
			Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
			// Reuses a pooled bitmap of this size and config when one exists. ARGB_8888 keeps an
			// alpha channel, so the area outside the circle can stay transparent.
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size,
						Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			// The shader maps the squared bitmap 1:1 onto the canvas, so the circle is filled with
			// that bitmap's pixels.
			paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			return result;
		}

		@Override
		public String getId() {
			// Glide puts this id into its cache keys, so every CircleTransform instance shares
			// cached results; the id must change if the drawing changes.
			return getClass().getName();
		}
	}

}
