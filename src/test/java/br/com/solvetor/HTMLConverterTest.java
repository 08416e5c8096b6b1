/*
 * Tests HTMLConverter on real files in a temporary folder: each test writes a small HTML page,
 * runs one conversion and checks the output bytes or the exception thrown. Failures of toPDF are
 * expected as a RuntimeException wrapping the cause, while toWord is expected to copy the HTML
 * bytes unchanged.
 */
package br.com.solvetor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Call this at most once per test, since newFile fails when page.html already exists.
     */
    private File page() throws Exception {
        File html = tmp.newFile("page.html");
        Files.write(html.toPath(), "<html><body><h1>Hello</h1></body></html>".getBytes("UTF-8"));
        return html;
    }

    @Test
    public void toPDFWritesPdf() throws Exception {
        File pdf = new File(tmp.getRoot(), "page.pdf");
        new HTMLConverter(page().getPath()).toPDF(pdf.getPath());
        // copyOf pads with zeros when the output is shorter than four bytes, so a short file fails
        // the comparison instead of throwing.
        byte[] head = Arrays.copyOf(Files.readAllBytes(pdf.toPath()), 4);
        assertEquals("%PDF", new String(head, "US-ASCII"));
    }

    @Test
    public void toPDFThrowsWhenEngineFailsOrIsInterrupted() throws Exception {
        File pdf = new File(tmp.getRoot(), "page.pdf");
        try {
            new HTMLConverter(new File(tmp.getRoot(), "none.html").getPath()).toPDF(pdf.getPath());
            fail("nonzero exit not thrown");
        } catch (RuntimeException e) {
            assertTrue(e.getCause().getMessage().contains("exited with code"));
        }
        // Setting the interrupt flag first means the conversion must report an
        // InterruptedException cause and leave the flag set; Thread.interrupted also clears it so
        // it does not carry over.
        Thread.currentThread().interrupt();
        try {
            new HTMLConverter(page().getPath()).toPDF(pdf.getPath());
            fail("interrupt not thrown");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof InterruptedException);
            assertTrue(Thread.interrupted());
        }
    }

    @Test
    public void toWordWritesHtmlBytes() throws Exception {
        File html = page();
        File rtf = new File(tmp.getRoot(), "page.rtf");
        new HTMLConverter(html.getPath()).toWord(rtf.getPath());
        assertArrayEquals(Files.readAllBytes(html.toPath()), Files.readAllBytes(rtf.toPath()));
    }

    @Test
    public void toWordOnMissingHtmlThrowsAndWritesNothing() {
        File rtf = new File(tmp.getRoot(), "page.rtf");
        try {
            new HTMLConverter(new File(tmp.getRoot(), "none.html").getPath()).toWord(rtf.getPath());
            fail("missing html not thrown");
        } catch (UncheckedIOException e) {
            assertFalse(rtf.exists());
        }
    }

    @Test
    public void copyFileReplacesLongerFile() throws Exception {
        // The cast wraps every 256, giving 2500 varied bytes, shorter than the 4000 zeros already
        // in dst, so any leftover tail would break the match.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File dst = tmp.newFile("dst");
        Files.write(dst.toPath(), new byte[4000]);
        HTMLConverter.copyFile(new ByteArrayInputStream(data), dst);
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
    }
}
