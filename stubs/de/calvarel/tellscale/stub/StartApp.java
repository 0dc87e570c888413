/*
 * Stand-in for the Android host: it starts the app as Android would, under Robolectric, against
 * the stand-in scale server (ScaleServer) on 127.0.0.1 with a load on the scale (-Dload=kg,
 * default 12340). Like the settings screen, it keeps "server" and "serverport" in the default
 * SharedPreferences, launches MainActivity, runs the main looper until the weight shows at rest, prints
 * the main screen's texts and saves a picture of it as target/main-screen.png.
 * Run: mvn test -Dtest=StartApp (the plain test run leaves it out).
 */
package de.calvarel.tellscale.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import de.calvarel.tellscale.MainActivity;
import de.calvarel.tellscale.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        ScaleServer scale = new ScaleServer("stubs/scale-data.json");
        scale.setLoad(Integer.getInteger("load", 12340));
        int port = scale.start(0);

        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server", "127.0.0.1").putString("serverport", String.valueOf(port)).commit();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView title = (TextView) activity.findViewById(R.id.textViewTitel);
        TextView status = (TextView) activity.findViewById(R.id.textViewStatus);
        long end = System.currentTimeMillis() + 30000;
        // the title turns green once two readings agree: the scale is at rest
        while (!(title.getCurrentTextColor() == Color.GREEN && status.getText().toString().equals("Verbunden"))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println("Gewicht:     " + title.getText());
        System.out.println("Status:      " + status.getText());
        System.out.println("Leergewicht: " + ((TextView) activity.findViewById(R.id.textViewLeergewicht)).getText());
        System.out.println("Funk-ID:     " + ((TextView) activity.findViewById(R.id.button_funkID)).getText());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Bild:        target/main-screen.png");

        controller.pause().stop().destroy();
        scale.stop();
    }
}
