import br.com.solvetor.HTMLConverter;

/** Writes the PDF and the Word (RTF) file beside the HTML file given as the argument. */
public class Example {
    public static void main(String[] args) {
        // Drops a trailing .html or .htm, so "a/page.htm" becomes "a/page".
        String base = args[0].replaceFirst("\\.html?$", "");
        HTMLConverter converter = new HTMLConverter(args[0]);
        converter.toPDF(base + ".pdf");
        converter.toWord(base + ".rtf");
    }
}
