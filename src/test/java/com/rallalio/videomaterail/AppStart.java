/*
 * Runs the app under Robolectric: setup drives MainActivity through its start-up lifecycle, the
 * test waits for the home content and a fixed image delay, then walks the view tree. Native
 * graphics mode makes draw produce real pixels for the PNG.
 */
package com.rallalio.videomaterail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the stub server and the launcher
 * activity, prints the texts of the main screen and writes it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Touching AppTest.SERVER initializes AppTest and so that field; the result of getClass is
        // not used.
        AppTest.SERVER.getClass();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("f0") != null);
        View root = main.getWindow().getDecorView();
        // Marks three seconds from now; the condition below turns true only after that,
        // dispatching a pre-draw on each check.
        long coversLoaded = System.currentTimeMillis() + 3000;
        AppTest.waitUntil(() -> {
            root.getViewTreeObserver().dispatchOnPreDraw(); // Glide loads the covers once it has their sizes
            return System.currentTimeMillis() > coversLoaded;
        });
        printTexts(root);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        // Only shown, non-empty text views print; buttons print too, being TextView subclasses.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The instanceof test in the loop condition makes plain views loop zero times, so the
        // recursion descends depth-first through view groups only.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
