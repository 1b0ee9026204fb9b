/*
 * Starts MainActivity against a freshly reset StubServer and checks that the home tab, once
 * loaded, lists 星辰传说 but not 折扣三国.
 */
package com.zenvovio.box;

import android.view.View;

import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void opensOnTheHomeTabWithTheBtGames() {
        StubServer.start().reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Waits.until(() -> Screen.texts(screen).contains("星辰传说"));
        // The texts are read again once the wait is over, so the check for the missing game runs
        // on the loaded screen.
        List<String> texts = Screen.texts(screen);
        assertFalse(texts.contains("折扣三国"));
    }
}
