package DE.gardetro.util.io;

import java.io.IOException;
import java.io.Reader;

/** Reader welcher den Inhalt eines anderen mit Inhalten füllt, welche in Ersetzungswerten bestimmt sind.
 * Der Schlüssel kann nur Zeichen bestehen! Ausserdem sind die Aufrüfe, die eine Reader leit nicht 100%-ig 
 * unterstützt
 * 
 */
public class ReplaceReader extends Reader {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 260272 $";
	public static final char DEFAULT_ESC_CHAR = '$';

	private static final String ctrlChars =  "\n\t\r";
	private static final String symbols =  " .,;'\"*#\\/<>@(){}[]!\"\u00a7$%&";
	
	/** Erzeugt ReplaceReader, welcher die ReplaceSupplier als Ersetzungswerte nutzt
	 * @param reader Reader welcher gefiltert werden soll
	 * @param supplier Ersetzungs-Supplier
	 */
	public ReplaceReader(Reader reader, ReplaceSupplier supplier) {
		super();
		this.reader = reader;
		this.supplier = supplier;
	}
	/** Erzeugt ReplaceReader, welcher die ReplaceSupplier als Ersetzungswerte nutzt
	 * @param reader Reader welcher gefiltert werden soll
	 * @param supplier Ersetzungs-Supplier
	 * @param placeHolderEsc Zeichen welches die Ersetzungsschlüssel einleitet und beendet
	 */
	public ReplaceReader(
		Reader reader,
		ReplaceSupplier supplier,
		char placeHolderEsc) {
		super();
		this.reader = reader;
		this.supplier = supplier;
		this.placeHolderEsc = placeHolderEsc;
	}

	/** Erzeugt ReplaceReader, welcher die ReplaceSupplier als Ersetzungswerte nutzt
	 * @param reader Reader welcher gefiltert werden soll
	 * @param supplier Ersetzungs-Supplier
	 * @param placeHolderEsc Zeichen welches die Ersetzungsschlüssel einleitet und beendet
	 * @param terminatedByEsc (wenn true) Escaping Zeichen wird für den Start und das Ende für die Schlüssel-Kennzeichunung gebraucht
	 */
	public ReplaceReader(
		Reader reader,
		ReplaceSupplier supplier,
		char placeHolderEsc,
		boolean terminatedByEsc) {
		super();
		this.reader = reader;
		this.supplier = supplier;
		this.placeHolderEsc = placeHolderEsc;
		this.terminatedByEsc = terminatedByEsc;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read(char[], int, int)
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		int readedChars = readFromReplaceValue(cbuf, off, len);

		while ((readedChars == 0 || reader.ready()) && readedChars < len) {

			int c = reader.read();

			if (c == -1) {
				if (readedChars == 0) {
					return -1;
				}
				return readedChars;
			} else if (isPlaceholderEscChar((char) c)) {
				fillReplaceValue(false);
				readedChars += readFromReplaceValue(
					cbuf,
					off + readedChars,
					len - readedChars);
			} else {
				cbuf[off + readedChars] = (char) c;
				readedChars++;
			}
		}

		return readedChars;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#close()
	 */
	public void close() throws IOException {
		reader.close();
	}

	/** Prüft, ob das übergebene Zeichen ein Escape-Zeichen für ein anschlie&szlig;endes Tag sein kann
	 * @param c zu testendes Zeichen
	 * @return true wenn c ein Escape-Zeichen ist 
	 */
	public boolean isPlaceholderEscChar(char c) {
		return placeHolderEsc == c;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#ready()
	 */
	public boolean ready() throws IOException {
		return replaceValue.length() > 0 || reader.ready();
	}

	private void fillReplaceValue(boolean afterKey) throws IOException {
		StringBuffer placeHolder = new StringBuffer();
		int c = reader.read();

		if (isPlaceholderEscChar((char) c)) { // "$$" -> "$"
			replaceValue.append((char) c);
			return;
		}

		while (c != -1
			&& !isPlaceholderEscChar((char) c)
			&& ctrlChars.indexOf((char)c) < 0
			&& (terminatedByEsc || symbols.indexOf((char)c)  < 0)) {
			placeHolder.append((char) c);
			c = reader.read();
		}

		if (terminatedByEsc) {

			if (isPlaceholderEscChar((char)c)) {
				if (placeHolder.length() > 0) {
					replaceValue.append(supplier.getValueFor(placeHolder.toString()));
				}
				c = reader.read();
			} else {
				replaceValue.append(placeHolderEsc);
				replaceValue.append(placeHolder.toString());
				placeHolder = new StringBuffer();
			}


		} else {
			if (placeHolder.length() > 0) {
				replaceValue.append(supplier.getValueFor(placeHolder.toString()));
			} else if (!afterKey) {
				replaceValue.append(placeHolderEsc);
			}
		}

		if (isPlaceholderEscChar((char)c)) {
			fillReplaceValue(true);
		} else if (c != -1) {
			replaceValue.append((char) c);
		}
	}

	private int readFromReplaceValue(char[] cbuf, int off, int len) throws IOException {
		if (replaceValue.length() == 0) {
			return 0;
		}

		int readedChars = replaceValue.length();
		if (readedChars > len) {
			readedChars = len;
		}
		replaceValue.getChars(0, readedChars, cbuf, off);
		replaceValue.delete(0, readedChars);

		return readedChars;
	}

	private char placeHolderEsc = DEFAULT_ESC_CHAR;
	private boolean terminatedByEsc = false;

	private StringBuffer replaceValue = new StringBuffer();
	private ReplaceSupplier supplier;
	private Reader reader;

}
