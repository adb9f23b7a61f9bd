/*
 * Draws a one-line console progress bar. Each update writes a carriage return, the prefix, a
 * 50-cell bar with a rotating spinner mark, optional absolute and percentage figures and the
 * suffix, so every setValue overwrites the previous line. Values are scaled against maximum, which
 * defaults to 100. Output goes to System.out unless a Writer is given and is flushed after every
 * update.
 */
package DE.gardetro.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class TextProgressBar {

    /**
     * Demo that fills a bar with maximum 1000, one step every 10 ms.
     */
    public static void main(String[] args) throws Exception {

        TextProgressBar progressbar = new TextProgressBar();

        progressbar.setPrefix("Hallo Welt ");
        progressbar.setSuffix(" Suffix");
        progressbar.setPrintPercentage(true);
        progressbar.setPrintAbsolute(true);
        progressbar.setMaximum(1000);

        for (int i = 0; i < 1000; i++) {
            progressbar.setValue(i);
            Thread.sleep(10);
        }

        progressbar.setFull();

    }
    
    public TextProgressBar() {
    }
    
    public TextProgressBar(Writer w) {
        progressWriter = w;
    }

    public void setValue(int value) {
        writeProgress(value);
    }
    
    public void setFull() {
        writeProgress(maximum);
    }
    
    private String getProgressString(int value) {

        // In indeterminate mode only the spinner mark is returned, without a bar.
        if (indeterminate) return getNextOperationalMark();

        StringBuffer sb = new StringBuffer();
        sb.append(STARTMARK);

        // Takes the integer percent first and then scales it to the cell count. For example, value
        // 500 of 1000 gives 50 percent and 50*50/100 = 25 hashes, followed by the spinner and 25
        // spaces.
        int hashmarks = (hashMarkCount * (value * 100 / maximum)) / 100;
        sb.append(nTimesOf(HASHMARK,hashmarks));

        sb.append(getNextOperationalMark());

        
        sb.append(nTimesOf(SPACE,hashMarkCount-hashmarks));

        sb.append(ENDMARK);

        return sb.toString();
    }

    private String getPercentage(int value) {
    	return SPACE + value * 100 / maximum + PERCENT;
    }

    private String getAbsolute(int value) {
    	return SPACE + value + SLASH + maximum + SPACE;
    }

    private String nTimesOf(String s, int n) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < n; i++)
            sb.append(s);

        return sb.toString();
    }

    /**
     * Advances before reading and wraps after index 3, so the first call shows the second mark and
     * the cycle repeats every four calls.
     */
    private String getNextOperationalMark() {

        operationalMarkIndex++;
        if (operationalMarkIndex > 3) operationalMarkIndex = 0;

        return OPERATIONAL_MARKS[operationalMarkIndex];

    }

    private void writeProgress(int value) {
        try {
            // The carriage return moves the cursor back to the line start so the new bar
            // overwrites the old one.
            progressWriter.write(RETURN);
            progressWriter.write(prefix);
            progressWriter.write(getProgressString(value));
            
            if (printAbsolute)
                progressWriter.write(getAbsolute(value));
            
            if (printPercentage)
                progressWriter.write(getPercentage(value));

            progressWriter.write(suffix);
            progressWriter.flush();
        } catch (IOException e) {
            // Write failures surface as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setMaximum(int max) {
        maximum = max;
    }
    
    public void setPrintPercentage(boolean printPercentage) {
        this.printPercentage = printPercentage;
    }
    
    public void setPrintAbsolute(boolean printAbsolute) {
        this.printAbsolute = printAbsolute;
    }
    
    /**
     * Number of bar cells drawn at 100 percent.
     */
    private int hashMarkCount = 50;
    private int maximum = 100;
    
    private boolean indeterminate = false;
    private boolean printPercentage = false;
    private boolean printAbsolute = false;
    
    private String prefix = "";
    private String suffix = "";
    
    private int operationalMarkIndex = 0;
    private String[] OPERATIONAL_MARKS = {"-","\\","|","/"};

    private String ENDMARK = "]";
    private String HASHMARK = "#";
    private String PERCENT = "%";
    private String RETURN = "\r";
    private String SLASH = "/";
    private String SPACE = " ";
    private String STARTMARK = "[";
    
    private Writer progressWriter = new PrintWriter(System.out);
    
    public static final String RCS_REVISION = "$Revision: 260272 $";
    
}
