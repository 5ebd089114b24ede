/*
 * Starts the launcher activity the package manager names, lets the splash run out, then draws the
 * screen it opens into a 1080 by 1920 PNG and prints that screen's class. Native graphics mode is
 * set so that drawing yields real pixels.
 */
package com.fenredor.wubendistribution;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): launches the manifest's launcher activity
 * as Android would, lets the splash run out, prints the screen that shows and saves its picture in
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// The ad tag marks that the splash has loaded; six idle seconds then let it start the next
		// screen.
		await(() -> splash.findViewById(R.id.imageAD).getTag() != null);
		idleFor(6);
		Intent next = next(splash);
		assertNotNull(next);
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		idleFor(1);
		View decor = screen.getWindow().getDecorView();
		// Measured and laid out by hand at the bitmap's size, so the drawing fills the picture
		// exactly.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless and ignores the quality value; 100 only fills the parameter.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + screen.getClass().getSimpleName() + " (picture: target/screen.png)");
	}
}
