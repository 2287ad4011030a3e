/*
 * Checks what setDecoderMode does with text files in the IME's external files directory. Each test
 * writes or reads those files, calls a mode and reads the toast it shows. It then types codes on
 * the soft keyboard and compares the candidates the harness exposes.
 */
package com.brimevo.halfccime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

    /**
     * Files are resolved under the same directory the IME uses, so the test and the decoder see
     * one file.
     */
    private static File file(ImeHarness h, String name) {
        return new File(h.ime.getExternalFilesDir(null), name);
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void exportedTableImportedWithAChangeAndReloaded() throws IOException {
        ImeHarness h = new ImeHarness();
        h.ime.setDecoderMode(1);
        // After mode 1 the table file exists, one code and its character per line, and the test
        // reads it back.
        File table = file(h, "erfen.txt");
        String exported = new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8);
        assertTrue(exported.startsWith("af 车\nat 万\n"));
        // The appended line adds code zzz, which no entry had before. The toast counts only that
        // one entry as imported, though the file holds every exported line too.
        write(table, exported + "zzz 新\n");
        h.ime.setDecoderMode(5);
        assertEquals("已导入 1 条", ShadowToast.getTextOfLatestToast());
        h.type("zzz");
        assertEquals(Collections.singletonList("新"), h.completions.candidates.candidates);

        // After mode 3, zzz has no candidates, so the imported entry does not survive it.
        h.ime.setDecoderMode(3);
        h.type("zzz");
        assertTrue(h.completions.candidates.candidates.isEmpty());
    }

    @Test
    public void exactCodesComeBeforeLongerOnes() {
        ImeHarness h = new ImeHarness();
        h.type("ab");
        // Candidates whose code is exactly ab come first, while the longer code abb is offered as
        // a completion instead.
        assertEquals(Arrays.asList("轧", "巨"), h.completions.candidates.candidates);
        assertEquals(Collections.singletonList("abb"), h.completions.candidates.pinyinStrings);
    }

    @Test
    public void importedWordsArePredicted() throws IOException {
        ImeHarness h = new ImeHarness();
        // The blank line and the repeated 车站 are not counted, which is why the toast reports two
        // phrases.
        write(file(h, "words.txt"), "车站\n车票\n\n车站\n");
        h.ime.setDecoderMode(7);
        assertEquals("已导入 2 个词组", ShadowToast.getTextOfLatestToast());
        h.type("af");
        // Space commits 车, the first candidate of af, and the imported phrases that start with it
        // then appear as predictions.
        h.tap("空格");
        assertEquals(Arrays.asList("车站", "车票"), h.completions.candidates.candidates);
        h.ime.chooseCandidate(0);
        assertEquals("车站", h.text());
    }

    @Test
    public void aMissingFileIsNamedAndAnUpdateReplacesItsCodes() throws IOException {
        ImeHarness h = new ImeHarness();
        h.ime.setDecoderMode(6);
        // With no pinyin.txt present, the toast carries the full path the decoder looked at.
        assertEquals("找不到文件 " + file(h, "pinyin.txt").getPath(), ShadowToast.getTextOfLatestToast());

        write(file(h, "pinyin_update.txt"), "zhong 钟\nzhong 忠\n");
        h.ime.setDecoderMode(9);
        assertEquals("已更新 2 条", ShadowToast.getTextOfLatestToast());
        h.tap("拼");
        h.type("zhong");
        // The update's two characters for zhong now lead and 中 no longer appears, while the phrase
        // predictions 中国 and 中文 remain.
        assertEquals(Arrays.asList("钟", "忠", "中国", "中文"), h.completions.candidates.candidates);
    }

    @Test
    public void registrationIsAlwaysRefused() {
        ImeHarness h = new ImeHarness();
        // Both the current settings bits and 0xfff, with all twelve low bits set, get the same
        // refusal toast. syncImeSettings pushes each value into the running IME before the
        // attempt.
        for (int bits : new int[]{ImeSettings.getImeSet(), 0xfff}) {
            ImeSettings.setImeSet(bits);
            h.ime.syncImeSettings();
            h.ime.sendDeviceInfo(h.ime.getDecoderInfo(), "1", "2", "3");
            assertEquals("注册失败，注册码无效", ShadowToast.getTextOfLatestToast());
        }
    }
}
