/* Stand-in for the com.ant.liao GifView library (not served here): an ImageView that plays a GIF
   resource. setGifImage decodes it with android.graphics.Movie and animates its frames (scaled by
   the ImageView's scale type); when Movie cannot decode it the resource is shown as a still image
   (BitmapFactory). The GIF plays once unless setLoopAnimation() is called; after a single play the
   listener, if any, gets gifEnd(code). */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {
	/** Delay between frames when a frame's own duration cannot be known. */
	private static final long FRAME_DELAY = 40;

	private MovieDrawable movieDrawable;
	private boolean loop;
	private GifListener listener;
	private int listenerCode;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the GIF resource and starts playing it. */
	public void setGifImage(int resId) {
		if (movieDrawable != null) {
			movieDrawable.stop();
			movieDrawable = null;
		}
		Movie movie = decodeMovie(resId);
		if (movie != null) {
			movieDrawable = new MovieDrawable(movie);
			setImageDrawable(movieDrawable);
			movieDrawable.start();
		} else {
			setImageResource(resId);
		}
	}

	/** Plays the GIF over and over instead of once. */
	public void setLoopAnimation() {
		loop = true;
		if (movieDrawable != null && !movieDrawable.paused) {
			movieDrawable.start();
		}
	}

	/** The listener gets gifEnd(code) when a single play ends. */
	public void setListener(GifListener listener, int code) {
		this.listener = listener;
		this.listenerCode = code;
	}

	/** Stops on the current frame. */
	public void pauseGifAnimation() {
		if (movieDrawable != null) {
			movieDrawable.pause();
		}
	}

	/** Stops the animation and lets go of the GIF; the view shows nothing afterwards. */
	public void destroy() {
		if (movieDrawable != null) {
			movieDrawable.stop();
			movieDrawable = null;
		}
		listener = null;
		setImageDrawable(null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (movieDrawable != null) {
			movieDrawable.unscheduleSelf(movieDrawable);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (movieDrawable != null && movieDrawable.running) {
			movieDrawable.scheduleNext();
		}
	}

	private Movie decodeMovie(int resId) {
		InputStream in = null;
		try {
			in = getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			byte[] bytes = out.toByteArray();
			Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
			if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
				return null;
			}
			return movie;
		} catch (Throwable e) {
			// Not a GIF Movie can read, or no Movie decoder on this platform: show it as a still.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private void onPlayEnded() {
		GifListener l = listener;
		if (l != null) {
			l.gifEnd(listenerCode);
		}
	}

	/** Told when a single play of the GIF ends. */
	public interface GifListener {
		void gifEnd(int code);
	}

	/** Draws the movie frame for the elapsed time, scaled to the drawable's bounds. */
	private class MovieDrawable extends Drawable implements Runnable {
		private final Movie movie;
		private long startTime;
		private long pausedAt = -1;
		boolean running;
		boolean paused;

		MovieDrawable(Movie movie) {
			this.movie = movie;
		}

		void start() {
			running = true;
			paused = false;
			startTime = SystemClock.uptimeMillis() - Math.max(0, pausedAt);
			pausedAt = -1;
			scheduleNext();
			invalidateSelf();
		}

		void pause() {
			if (running) {
				pausedAt = SystemClock.uptimeMillis() - startTime;
			}
			running = false;
			paused = true;
			unscheduleSelf(this);
		}

		void stop() {
			running = false;
			unscheduleSelf(this);
		}

		void scheduleNext() {
			unscheduleSelf(this);
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}

		@Override
		public void run() {
			if (!running) {
				return;
			}
			int duration = movie.duration();
			long elapsed = SystemClock.uptimeMillis() - startTime;
			if (!loop && (duration <= 0 || elapsed >= duration)) {
				running = false;
				pausedAt = duration > 0 ? duration : 0;
				invalidateSelf();
				onPlayEnded();
				return;
			}
			invalidateSelf();
			scheduleNext();
		}

		@Override
		public void draw(Canvas canvas) {
			int duration = movie.duration();
			long elapsed = running ? SystemClock.uptimeMillis() - startTime : Math.max(0, pausedAt);
			int time;
			if (duration <= 0) {
				time = 0;
			} else if (loop) {
				time = (int) (elapsed % duration);
			} else {
				time = (int) Math.min(elapsed, duration - 1);
			}
			movie.setTime(time);
			Rect b = getBounds();
			int save = canvas.save();
			canvas.translate(b.left, b.top);
			canvas.scale(b.width() / (float) movie.width(), b.height() / (float) movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restoreToCount(save);
		}

		@Override
		public int getIntrinsicWidth() {
			return movie.width();
		}

		@Override
		public int getIntrinsicHeight() {
			return movie.height();
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return movie.isOpaque() ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
		}
	}
}
