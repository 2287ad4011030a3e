/*
 * Uses only ImeHarness and its helpers, so keys behave exactly as they do in the other tests. The
 * one assertion checks that the PNG encoding succeeded.
 */
package com.brimevo.halfccime;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the input method in its host, touches the keys named by the system property
 * keys (key labels, or space, enter, del), prints the candidates and the editor's text after each,
 * and writes the input view to target/input-view.png.
 *
 * mvn test -Dtest=StartInputMethod -Dkeys="a f space"
 */
@RunWith(RobolectricTestRunner.class)
public class StartInputMethod {

    @Test
    public void start() throws IOException {
        ImeHarness h = new ImeHarness();
        // Without the property the names a f space are used. Any run of whitespace separates
        // names, and trim stops leading spaces from making an empty one.
        for (String name : System.getProperty("keys", "a f space").trim().split("\\s+")) {
            // space, enter and del map to the labels of those keys. Any other name must equal a
            // key label exactly, or key throws AssertionError.
            KeyCell key = h.key(name.equals("space") ? "空格" : name.equals("enter") ? "换行" : name.equals("del") ? "删除" : name);
            // press followed by release is what tap does, and the looper is drained on release
            // before the line is printed.
            h.press(key);
            h.release(key);
            System.out.println("key " + name + ": candidates " + h.completions.candidates.candidates
                    + ", completion codes " + h.completions.candidates.pinyinStrings + ", editor \"" + h.text() + "\"");
        }
        // The bitmap takes the input view's laid-out size, so a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(h.inputView.getWidth(), h.inputView.getHeight(), Bitmap.Config.ARGB_8888);
        h.inputView.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/input-view.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("input view written to target/input-view.png");
    }
}
