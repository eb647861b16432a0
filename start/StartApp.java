/*
 * The start: runs the app as Robolectric hosts it. It starts the route server stand-in on the
 * shipped data, points the app at it, launches the manifest's launcher activity with native
 * graphics and saves a PNG of its window as target/app-start.png.
 *
 * Run: mvn -B test -Dtest=StartApp
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import routeserver.RouteServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port. The data path is relative to the working
		// directory.
		RouteServer server = RouteServer.start(0, Paths.get("stubs/server/routes.txt"));
		System.setProperty("route.server.url", server.url());
		Application app = RuntimeEnvironment.getApplication();
		// The manifest must declare a launcher activity, otherwise this intent is null.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View window = activity.getWindow().getDecorView();
		// The decor view is laid out by setup(). A zero width or height makes createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; its window is in target/app-start.png");
		server.stop();
	}
}
