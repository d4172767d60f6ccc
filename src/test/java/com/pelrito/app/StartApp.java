package com.pelrito.app;

import android.app.Activity;
import android.content.Intent;

import com.pelrito.app.ui.SplashActivity;
import com.pelrito.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: with stubs/backend running, launches the manifest's launcher activity as Android would, follows where it
 * routes, prints the screen that shows and writes its screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.shared();
        Activity screen = Screens.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        for (Activity next; (next = Screens.follow(screen)) != null; ) screen = next;
        System.out.println("Screen shown: " + screen.getClass().getSimpleName()
                + " -> " + Screens.screenshot(screen, "screen").getAbsolutePath());
    }
}
