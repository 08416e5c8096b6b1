package br.com.solvetor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * This class aid in conversion from HTML to PDF and to Word (RFT)
 *
 */
public class HTMLConverter {

    private String htmlFile;
    private static String enginePath;
    
    // Extracts the bundled wkhtmltopdf engine and its libraries to the temp directory
    static {
        String tempPath = new File(System.getProperty("java.io.tmpdir"), "br.com.solvetor.HTMLConverter").getPath()+File.separator;
        File engine = new File(tempPath);
        engine.mkdir();
        
        try {
            HTMLConverter.copyFile(HTMLConverter.class.getResourceAsStream("engine/wkhtmltopdf.exe"), new File(tempPath+"wkhtmltopdf.exe")); 
            HTMLConverter.copyFile(HTMLConverter.class.getResourceAsStream("engine/libeay32.dll"), new File(tempPath+"libeay32.dll"));
            HTMLConverter.copyFile(HTMLConverter.class.getResourceAsStream("engine/libgcc_s_dw2-1.dll"), new File(tempPath+"libgcc_s_dw2-1.dll"));
            HTMLConverter.copyFile(HTMLConverter.class.getResourceAsStream("engine/ssleay32.dll"), new File(tempPath+"ssleay32.dll"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when extraction failed, so toPDF may later run an executable that does not
        // exist; toPDF then throws that failure.
        enginePath = tempPath+"wkhtmltopdf.exe";
        new File(enginePath).setExecutable(true);
    }
    
    public static void copyFile(InputStream src, File dst) throws IOException {
        // FileOutputStream would create or truncate the file anyway, so existing engine files are
        // overwritten on every class load.
        try {
            if (!dst.exists()) {
                dst.createNewFile(); 
            }
            FileOutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                // Loops until read returns -1; a zero-length read also stops the copy.
                while ((len = src.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            // Both streams are closed here, so callers must not reuse src afterwards.
            src.close();
        }
    }    
    
    /**
     * Constructor
     * @param htmlFile Path to an HTML file to create PDF and RFT
     */
    public HTMLConverter(String htmlFile) {
        this.htmlFile = htmlFile;
    }
    
    /**
     * Converts html to pdf
     * @param pdfFile Path to PDF file to be created
     * @throws RuntimeException if wkhtmltopdf cannot run, exits with a nonzero code, or the wait is interrupted
     */
    public void toPDF(String pdfFile) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(new String[] {enginePath, "-q", this.htmlFile, pdfFile});
            // Blocks until wkhtmltopdf exits; a nonzero exit code is thrown below.
            process.waitFor();
            if (process.exitValue() != 0) {
                throw new IOException("wkhtmltopdf exited with code " + process.exitValue());
            }
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new RuntimeException("Could not convert " + this.htmlFile + " to PDF", e);
        }
    }
    
    /**
     * Copies the html file to the given word (RTF) path
     * @param rtfFile Path to word (RTF) file to be created
     * @throws UncheckedIOException if the html file cannot be read or the RTF file cannot be written
     */    
    public void toWord(String rtfFile) {
        try {
            // The HTML bytes are copied unchanged, so the .rtf file still holds HTML.
            HTMLConverter.copyFile(new FileInputStream(new File(this.htmlFile)), new File(rtfFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
