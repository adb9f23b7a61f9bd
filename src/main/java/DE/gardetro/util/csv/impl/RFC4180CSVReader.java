package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVReader;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * CSVReader that parses a CSV stream with escape and quoting characters
 * conform to rfc4180
 */
public class RFC4180CSVReader extends CSVHandler implements CSVReader {

    /**
     * The underlying buffered CSV stream
     */
    private BufferedReader csv;

    /**
     * The current delimiter used during the parsing
     */
    private char delimiterChar;

    /**
     * The current line number in the parsing (used for warning/error messages)
     */
    private int lineNumber;

    /**
     * The current line
     */
    private String currentLine;

    /**
     * the double quoting character
     */
    private char doubleQuotingChar;

    public static final String RCS_REVISION = "$Revision: 260272 $";
    

    /**
     * Public constructor
     * 
     * @param csvStream the input stream to the CSV
     * @param delimiter the delimiter character
     * @param doubleQuote the character used for double quoting
     */
    public RFC4180CSVReader(Reader csvStream, char delimiter, char doubleQuote) {
        init(csvStream, delimiter, doubleQuote);
    }
    
    /**
     * for package-access and tests. An empty RFC4180CSVReader
     */
    RFC4180CSVReader() {
        // Defaults to ';' as delimiter and '"' as quote.
        init(new StringReader(""), ';', '"');
    }

    /**
     * Inits this CSVReader
     * 
     * @param csvStream the input stream to the CSV
     * @param delimiter the delimiter character
     * @param doubleQuote the character used for double quoting
     */
    void init(Reader csvStream, char delimiter, char doubleQuote) {
        // A close failure on the previous stream is only printed; on first construction csv is
        // null.
        try {
            close();
        } catch (Exception e) {
            new RuntimeException("exception while closing old stream", e).printStackTrace();
        }
        if (csvStream == null)
            throw new NullPointerException("csv stream is empty");
        // An existing BufferedReader is used as is instead of being wrapped again.
        this.csv = csvStream instanceof BufferedReader
                                           ? (BufferedReader) csvStream: new BufferedReader(csvStream);
        delimiterChar = delimiter;
        doubleQuotingChar = doubleQuote;

        // Starts at -1 so getLineNumber() gives 1 once the first line has been read.
        lineNumber = -1;
        currentLine = null;
    }

    /**
     * parse the current loaded line, i.e. convert it into individual records
     * 
     * @return
     * @throws Exception
     */
    private List parseLine() throws Exception {
        // Parses currentLine. While a quoted field is still open at line end, it pulls further
        // lines via hasMoreLines() and joins them with "\n", whatever the original line ending
        // was.
        List csvDaten = new ArrayList();
        StringBuffer feld = new StringBuffer();
        boolean inHK = false;
        char aktuellesZeichen = ' ';
        int i = 0;
        
        do {
            // Runs only from the second pass on. If the stream ends inside a quoted field, the
            // loop stops with inHK still set and the error below is raised.
            if(inHK) { // carriage return only allowed inside HK
                feld.append("\n");
                if(readLine()==null)
                    break;
            }
            
            for (i = 0; i < currentLine.length(); i++) {
                aktuellesZeichen = currentLine.charAt(i);
                
                // Inside quotes, a doubled quote gives one quote character: "a""b" yields a"b.
                if (aktuellesZeichen == doubleQuotingChar) { // Hochkomma gefunden
                    if (inHK && currentLine.length()>i+1 &&
                            currentLine.charAt(i+1)==doubleQuotingChar){// Escapted Doppeltes Hochkomma in einem
                                // String (2)
                        feld.append(currentLine.charAt(i+1));
                        // Skips the second quote of the pair.
                        i++;
                    } else if(feld.length() != 0 &&
                            (currentLine.length() <= i+1 || 
                                    currentLine.charAt(i+1) != delimiterChar)) {
                        // fehler beim Parsen
                        // error if char is in wrong place
                        if(inHK && currentLine.length()-1 == i) { 
                            // end of HK as it should be, we have just parsed
                            // until the end of CSV line
                            
                            /* NOTE: please note that this deviates a little from RFC4180
                             * parsing-wise it works the same way like microsoft office does.
                             * This also means that we actuall deviate mainly in the syntax
                             * checks were we e.g. allow anything between to HKs and a HK needn't
                             * be at the end of line while RFC says that after an HK a comma or linebreak
                             * must follow or in some cases the file is not well formatted
                             */
                            inHK = false;
                            // A quoted field closed at line end is stored here, because the
                            // end-of-line branch below does not run for a quote character.
                            csvDaten.add(feld.toString());
                            feld = new StringBuffer();
                        } else {
                            // A quote after field content that is followed by neither the
                            // delimiter nor the line end is rejected.
                            throwParserException(
                                "unexpected double quote", csvDaten, feld, aktuellesZeichen, i);
                        }
                    } else {
                        // Opens a quoted field, or closes one when the next character is the
                        // delimiter. An empty quoted field closed at line end is stored here.
                        inHK = !inHK;
                        if(!inHK && currentLine.length()-1 == i) {
                            csvDaten.add(feld.toString());
                            feld = new StringBuffer();
                        }
                    }
                } else if(!inHK && aktuellesZeichen == delimiterChar) { // Trennzeichen gefunden
                    csvDaten.add(feld.toString());
                    feld = new StringBuffer();
                } else if (!inHK && i == currentLine.length() - 1) { // Feld am Zeilenende?
                    feld.append(aktuellesZeichen);
                    csvDaten.add(feld.toString());
                    feld = new StringBuffer();
                } else {                             // alles ok, char wurde ganz normal gefunden 
                    feld.append(aktuellesZeichen);
                }
            }
        } while(inHK);
        
        // -----------------------------------------------------------
        // doppeltes Hochkomma wurde geoeffnet, aber nie geschlossen!!!
        // Exception Wegschmeissen!!!
        if (inHK) {
            // Reached only when the stream ended while a quoted field was open.
            throwParserException(
                "double quoting not closed", csvDaten, feld, aktuellesZeichen, i);
        }
        //-----------------------------------------------------------
        // Sonderfall Feld am Zeilenende ohne Trennzeichen
        // ist Leerstring
        if (aktuellesZeichen == delimiterChar) {
            // A line ending in a delimiter gets a trailing empty field: a; gives a and "".
            csvDaten.add("");
        }
        return csvDaten;
    }
    
    /**
     * throws an IllegalArgumentException describing a parse error in the current line
     * @param msg
     * @param data
     * @param field
     * @param character
     * @param characterPos
     * @throws IllegalArgumentException
     */
    private void throwParserException(
            String msg, List data, StringBuffer field, char character,
    		int characterPos) throws IllegalArgumentException{
        // The line number and currentLine refer to the last line read, which for multi-line fields
        // is the line where the error was found.
        throw new IllegalArgumentException(
            msg + ";\n"+
            		"error is in line "+getLineNumber() + " at position"+characterPos +";\n"+
            "wrong line is: " + currentLine+ ";\n" + 
            "we're in record number " +data.size() + ";\n" +
            "current field parsed so far: " + field.toString() + ";\n" + 
            "records parsed so far: " + data.toString()
        );
    }

    /**
     * reads a single line from the underlying BufferedReader
     */
    String readLine() throws Exception {
       // At end of stream the stream is closed and currentLine becomes null; later calls give null.
       if(csv==null || (currentLine=csv.readLine())==null) {
           close();
           return null;
       }
           
       ++lineNumber;
       return currentLine;
    }
    /**
     * @return true if the underlying stream has at least one line left
     */
    public boolean hasMoreLines() throws Exception{
        // Reads one line into currentLine for the next nextLine(), unless a line is already
        // waiting there, so it may be called any number of times.
        return currentLine!=null || readLine()!=null;
    }

    /**
     * 
     * @return the next line of the CSV stream as an array
     */
    public  Object[] nextLine() throws Exception{
        // currentLine is cleared afterwards, so each call moves on; at the end null is returned.
        if(currentLine==null) { // this is only the case, if 
            // hasMoreLines() was not called before
            if(readLine()==null)
                return null;
        }
        try {
            List records = parseLine();
            Object[] lineContent = records.toArray();
        
            return lineContent;
        } finally { // to make sure line is forgotten
            currentLine = null;
        }
    }

    /**
     * @return the current line number (starting with 1 for first line)
     */
    public int getLineNumber() {
        // Converts the 0-based counter to the 1-based number used in messages.
        return lineNumber+1;
    }


    /**
     * closes the associated stream
     */
    public void close() throws Exception{
        if(csv!=null)
            csv.close();
        csv = null;
    }
}
