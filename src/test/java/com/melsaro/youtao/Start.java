/*
 * Runs the app for a look rather than a check. It lists the app's launcher activities, starts the
 * chosen one with a launcher intent against the test server, lays its window out at 480 × 800 and
 * saves a drawing of it as a PNG.
 */
package com.melsaro.youtao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The start command (see README): starts a launcher activity as Android does, against the server
 * replacement, and writes a picture of the screen it shows to target/screen.png.
 * -Dactivity=<class> picks one of the launcher entries; the app's main screen is the default.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Every launcher entry is printed, so a wrong -Dactivity can be corrected from the output.
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		String name = System.getProperty("activity", MainActivity.class.getName());
		boolean launcher = false;
		for (ResolveInfo info : launchers) {
			System.out.println("launcher: " + info.activityInfo.name);
			launcher |= info.activityInfo.name.equals(name);
		}
		// Fails when the chosen class is not among the launcher entries.
		assertTrue(name + " is no launcher entry", launcher);
		main.setClassName(RuntimeEnvironment.getApplication(), name);
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		View root = screen.getWindow().getDecorView();
		// Measured and laid out by hand at a fixed size, so the picture does not depend on the
		// Robolectric display size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target folder must already exist.
		File out = new File("target/screen.png");
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality value is ignored.
		picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("started " + name + " against " + server.base + "; picture: " + out.getAbsolutePath());
	}
}
