/*
 * Stand-in for the device's screen, for runs under Robolectric: a shadow of SurfaceView whose
 * holder gives a valid Surface once the view has a size, hands out a Canvas over a bitmap of the
 * view's size from lockCanvas(), and keeps the last frame that unlockCanvasAndPost() posts.
 * Robolectric's own holder returns no Surface and no Canvas. It is not the device.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDeviceScreen extends ShadowSurfaceView {
	
	private static volatile Bitmap lastFrame;

	@RealObject
	private SurfaceView view;
	private final ScreenHolder holder = new ScreenHolder();

	/** The last frame posted to any screen, or null before the first. */
	public static Bitmap lastFrame() {
		return lastFrame;
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	private class ScreenHolder extends FakeSurfaceHolder {
		
		private final android.view.Surface surface = new android.view.Surface() {
			@Override
			public boolean isValid() {
				// Valid once the view has a size; on a device only between surfaceCreated and
				// surfaceDestroyed.
				return view.getWidth() > 0 && view.getHeight() > 0;
			}
		};
		private Bitmap frame;

		@Override
		public android.view.Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lastFrame = frame;
		}
	}
}
