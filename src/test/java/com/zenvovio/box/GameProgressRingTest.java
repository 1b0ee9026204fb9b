/*
 * Opens TestActivity under native graphics and waits until its text view shows the listener's
 * text. It then draws the progress ring into an ARGB bitmap of the view's size and samples one
 * pixel near each side at mid-height, to check the filled and unfilled colours.
 */
package com.zenvovio.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import com.zenvovio.box.ui.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameProgressRingTest {
    @Test
    public void ringDrawsHalfItsProgressAndTheListenersText() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.tv);
        // Sampling starts only once the listener has put its text in the text view.
        Waits.until(() -> text.getText().toString().equals("启动游戏"));
        android.view.View ring = activity.findViewById(R.id.wpv);
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        int size = Math.min(ring.getWidth(), ring.getHeight());
        // 3 dp in pixels: at density 1 this is 3, so with a 100 px square the samples fall at x 97
        // and x 3, both at y 50.
        int edge = (int) (3 * ring.getResources().getDisplayMetrics().density);
        // 50 of 100 from the top, clockwise: the right half is drawn in the progress colour, the left half is not
        assertEquals(Color.parseColor("#ff8a00"), bitmap.getPixel(size - edge, size / 2));
        assertEquals(Color.parseColor("#e5e5e5"), bitmap.getPixel(edge, size / 2));
    }
}
