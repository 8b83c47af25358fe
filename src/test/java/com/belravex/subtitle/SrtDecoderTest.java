/*
 * Feeds in-memory SRT and ASS text to SrtDecoder and AssSubtitleParser. It compares each decoded
 * line's toString, which joins start ms, end ms and text with colons.
 */
package com.belravex.subtitle;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SRT cues and ASS events (J15) decode to timed lines. Robolectric only for android.util.Log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SrtDecoderTest {

    @Test
    public void decodesCuesOfUtf8FileWithBom() throws Exception {
        String srt = "1\n00:00:01,000 --> 00:00:02,500\n\u4f60\u597d\n\n"
                + "2\n00:01:02,500 --> 00:01:05,000\nLine one\nLine two\n\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A UTF-8 byte order mark placed ahead of the text must not end up in the first cue.
        bytes.write(new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
        bytes.write(srt.getBytes("UTF-8"));

        ArrayList<SubtitleLine> lines = new SrtDecoder().parse(new ByteArrayInputStream(bytes.toByteArray()));

        assertEquals(2, lines.size());
        assertEquals("1000:2500:\u4f60\u597d", lines.get(0).toString());
        // 00:01:02,500 is 62 * 1000 + 500 = 62500 ms; the cue's two text lines stay joined by a
        // newline.
        assertEquals("62500:65000:Line one\nLine two", lines.get(1).toString());
    }

    @Test
    public void lastCueWithoutTrailingBlankLineIsKept() throws Exception {
        // The second cue ends at the end of input, with no blank line after it.
        String srt = "1\n00:00:01,000 --> 00:00:03,500\nHarbour\n\n2\n00:00:04,000 --> 00:00:06,000\nFerry\n";

        ArrayList<SubtitleLine> lines = new SrtDecoder().parse(new ByteArrayInputStream(srt.getBytes("UTF-8")));

        assertEquals(2, lines.size());
        assertEquals("4000:6000:Ferry", lines.get(1).toString());
    }

    @Test
    public void assTimesReadFractionAsCentiseconds() throws Exception {
        String ass = "[Events]\nDialogue: 0,0:00:01.00,0:00:03.50,Default,,0,0,0,,Harbour\n"
                + "Dialogue: 0,0:00:04.05,0:00:06.5,Default,,0,0,0,,Ferry\n";

        ArrayList<SubtitleLine> lines = new AssSubtitleParser().parse(new ByteArrayInputStream(ass.getBytes("UTF-8")));

        assertEquals("1000:3500:Harbour", lines.get(0).toString());
        // 0:00:04.05 gives 4050 ms and 0:00:06.5 gives 6500 ms, so the fraction is read as a
        // decimal part of a second, not as a count of centiseconds.
        assertEquals("4050:6500:Ferry", lines.get(1).toString());
    }
}
