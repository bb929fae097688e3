/*
 * Renders the home screen once without a device. It seeds the local Backend from the JSON file
 * through TestApp.start and builds MainActivity through its lifecycle. It then idles until the
 * home list has an adapter, prints every visible non-empty text and draws the window into a PNG.
 * Both the text walk and the drawing start at the activity's decor view.
 */
package com.telvefen.qy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs MainActivity under Robolectric against the backend stand-in with
 * stubs/backend/seed.json, prints the texts the screen shows and writes target/start.png.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        TestApp.start(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), "UTF-8"));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter being set marks the feed's first load, so the texts and picture are taken
        // after it rather than on an empty list.
        TestApp.idleUntil(() -> ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.rv_home)).getAdapter() != null);
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size; with 360 by 640 dp at xhdpi's factor of
        // 2, that is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // An invisible or gone view ends the walk for its whole subtree, so its children are never
        // printed even when they hold text.
        if (view.getVisibility() != View.VISIBLE) return;
        // The walk is depth-first in child order, so the printed lines follow the nesting of the
        // layout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
