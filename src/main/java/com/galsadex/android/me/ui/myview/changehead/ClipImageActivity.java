/*
 * Loads the image named by the intent's path extra and shows it in a ClipView that keeps a Matrix
 * from bitmap pixels to screen. load decodes a downsampled copy and rotates it by the EXIF
 * orientation before processLogic hands it over. Drag and pinch change only that matrix. clip
 * inverts the matrix to find the source rectangle behind the frame, and save compresses the result
 * and returns its file path to the caller.
 */
package com.galsadex.android.me.ui.myview.changehead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.MyToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像：显示 path 指向的图片，可拖动、双指缩放，取中间正方形框内的部分。
 * 点“确定”把裁好的图（最大 480x480 的 JPEG）存到 BaseInfo.HEAD_PATH，
 * 以 RESULT_OK 返回，结果 Intent 的 "path" 为该文件路径；点“取消”或返回键以 RESULT_CANCELED 返回。
 */
public class ClipImageActivity extends BaseActivity {

	/** 传入的图片路径 */
	public static final String EXTRA_PATH = "path";
	/** 输出图片的最大边长 */
	private static final int OUTPUT_SIZE = 480;
	/** 载入图片的最大边长 */
	private static final int MAX_LOAD_SIZE = 1280;

	private ClipView clipView;

	/**
	 * Starts this screen for a result; the caller receives it in onActivityResult under
	 * requestCode.
	 */
	public static void startActivity(Activity activity, String path, int requestCode) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public int getResLayoutId() {
		return -1;
	}

	@Override
	protected View getResLayoutView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		clipView = new ClipView(this);
		// Height 0 with weight 1 lets the clip view take all the space the button bar leaves.
		root.addView(clipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void processLogic() {
		// A missing extra or an undecodable file shows a toast and ends the screen with
		// RESULT_CANCELED.
		String path = getIntent().getStringExtra(EXTRA_PATH);
		Bitmap bitmap = path == null ? null : load(path);
		if (bitmap == null) {
			MyToastUtils.showToast(this, "图片加载失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		clipView.setBitmap(bitmap);
	}

	/** 按最大边长缩小载入，并按照片的方向信息转正 */
	private Bitmap load(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and decodes no pixels; a file that is not an
		// image leaves them non-positive.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles until the longer side fits 1280; e.g. for 4000x3000, 4000/2 = 2000 is
		// still too big and 4000/4 = 1000 fits, so sample 4 decodes about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_LOAD_SIZE) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds from the first pass is not carried over.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		// Only 90, 180 and 270 rotations are applied; other orientation values, including mirrored
		// ones, and an unreadable EXIF leave the bitmap as decoded.
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// For 90 and 270 the rotated copy swaps width and height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	private void save() {
		Bitmap clipped = clipView.clip();
		if (clipped == null) {
			MyToastUtils.showToast(this, "裁剪失败");
			return;
		}
		File file = new File(BaseInfo.HEAD_PATH);
		// Creates the parent folder when missing; if that fails, opening the stream below throws
		// an IOException.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90; opening the stream replaces any earlier file at this path.
			clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			MyToastUtils.showToast(this, "保存失败");
			// On a write failure the screen stays open so the user can try again.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent data = new Intent();
		// The returned path is absolute, whatever form BaseInfo.HEAD_PATH has.
		data.putExtra(EXTRA_PATH, file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onEventMainThread(CodeBean codeBean) {

	}

	/**
	 * 显示图片并叠加正方形裁剪框；图片可拖动、双指缩放，但始终盖满裁剪框。
	 */
	private static class ClipView extends View {

		private Bitmap bitmap;
		/**
		 * Maps bitmap pixels to view coordinates; every change is an equal-factor postScale or a
		 * translate, so the scale stays uniform and MSCALE_X alone gives the zoom.
		 */
		private final Matrix matrix = new Matrix();
		/**
		 * The square crop area in view coordinates; it stays empty until fit runs.
		 */
		private final RectF frame = new RectF();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		private final Paint shade = new Paint();
		private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final ScaleGestureDetector scaleDetector;
		/**
		 * Smallest zoom that still covers the frame; pinching is limited to minScale through 4
		 * times minScale.
		 */
		private float minScale = 1f;
		private float lastX;
		private float lastY;
		/**
		 * Pointer id of the last single-finger position, or -1 when the next move must only record
		 * a new start point.
		 */
		private int lastPointer = -1;

		ClipView(Context context) {
			super(context);
			// Semi-transparent black laid over everything outside the frame.
			shade.setColor(Color.parseColor("#99000000"));
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					getResources().getDisplayMetrics()));
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// The requested zoom is clamped and turned back into the factor actually
					// applied; e.g. minScale 0.5, current 1.8 and factor 1.2 ask for 2.16, which
					// is clamped to 2.0, so the factor becomes 2.0/1.8 ≈ 1.11.
					float current = currentScale();
					float factor = detector.getScaleFactor();
					float target = Math.max(minScale, Math.min(minScale * 4, current * factor));
					factor = target / current;
					matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					// Zooming out around an off-centre focus can pull an edge inside the frame, so
					// the image is shifted back.
					keepFrameCovered();
					invalidate();
					return true;
				}
			});
		}

		void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			fit();
			invalidate();
		}

		private float currentScale() {
			float[] values = new float[9];
			matrix.getValues(values);
			return values[Matrix.MSCALE_X];
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The frame depends on the view size, so a resize refits the image and discards the
			// current zoom and pan.
			fit();
		}

		/** 计算裁剪框，并让图片以最小比例盖满框、居中 */
		private void fit() {
			int w = getWidth();
			int h = getHeight();
			if (bitmap == null || w == 0 || h == 0) {
				return;
			}
			float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
					getResources().getDisplayMetrics());
			// Example: a 1080x1500 view with a 60px margin (20dp at density 3) gives side 960 and
			// a frame spanning 60..1020 by 270..1230; a 1000x750 bitmap gets minScale max(0.96,
			// 1.28) = 1.28, so its short side just fills the frame.
			float side = Math.min(w, h) - 2 * margin;
			frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			minScale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
			matrix.reset();
			matrix.postScale(minScale, minScale);
			matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2,
					frame.centerY() - bitmap.getHeight() * minScale / 2);
		}

		/** 平移图片，使它不露出裁剪框 */
		private void keepFrameCovered() {
			// The scale never drops below minScale, so the mapped image is at least as large as
			// the frame, and per axis at most one side can leave a gap; the image is moved just
			// enough to close it.
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (bitmap == null) {
				return false;
			}
			// The scale detector sees every event first, and panning is skipped while it reports a
			// pinch in progress.
			scaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastPointer = event.getPointerId(0);
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// 手指数变化时重新记下起点，避免图片跳动
				lastPointer = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a single-finger move whose pointer id matches the recorded one translates;
				// any other move just records a new start point.
				if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					int id = event.getPointerId(0);
					if (id == lastPointer) {
						matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
						keepFrameCovered();
						invalidate();
					}
					lastPointer = id;
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastPointer = -1;
				break;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (bitmap == null) {
				return;
			}
			canvas.drawBitmap(bitmap, matrix, paint);
			// EVEN_ODD with the view rect and the frame rect fills only the area between them.
			Path outside = new Path();
			outside.setFillType(Path.FillType.EVEN_ODD);
			outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			outside.addRect(frame, Path.Direction.CW);
			canvas.drawPath(outside, shade);
			canvas.drawRect(frame, border);
		}

		/** 取出裁剪框内的图片，边长不超过 OUTPUT_SIZE */
		Bitmap clip() {
			// frame is empty until fit has run with a bitmap and a non-zero view size.
			if (bitmap == null || frame.isEmpty()) {
				return null;
			}
			Matrix inverse = new Matrix();
			if (!matrix.invert(inverse)) {
				return null;
			}
			RectF src = new RectF(frame);
			// The inverse matrix maps the frame back into bitmap pixels; rounding and clamping
			// keep the rectangle inside the bitmap when an edge lands a fraction outside it.
			inverse.mapRect(src);
			int left = Math.max(0, Math.round(src.left));
			int top = Math.max(0, Math.round(src.top));
			int right = Math.min(bitmap.getWidth(), Math.round(src.right));
			int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
			if (right <= left || bottom <= top) {
				return null;
			}
			Bitmap clipped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
			// Example: a 960px frame at scale 1.28 covers 750 source pixels, and since 750 > 480
			// it is scaled by 0.64 to 480x480; a 300-pixel clip is kept as it is.
			int size = Math.max(clipped.getWidth(), clipped.getHeight());
			if (size > OUTPUT_SIZE) {
				float scale = (float) OUTPUT_SIZE / size;
				clipped = Bitmap.createScaledBitmap(clipped, Math.max(1, Math.round(clipped.getWidth() * scale)),
						Math.max(1, Math.round(clipped.getHeight() * scale)), true);
			}
			return clipped;
		}
	}
}
