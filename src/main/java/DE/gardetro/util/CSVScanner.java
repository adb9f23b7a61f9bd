package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;

import de.jwam.lang.contract.Contract;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Liest eine CSV-Datei vollständig in den Speicher und zerlegt die Zeilen in Felder.
 * Jede Zeile der Datei wird dabei in einem String abgespeichert und ist inMemory vorhanden.
 * 
 * Der CSVScanner bietet:
 *  - er überspringt leere Zeilen.
 *  - erkennt, ob ein Hochkomma-Feld über weitere Zeilen geht, und fügt ein "\n" ein
 *  - er zählt die Datensätze
 *  - er liefert die Spaltennamen aus der Kopfzeile
 *  - es lässt sich sehr komfortabel über die Zeilen scannen. 
 * 
 */
public class CSVScanner
{

	private boolean isDelimiterLineFinalizer= false; 

	/**
	 * Holds all non-empty lines of the input, and blank lines inside a quoted value, in memory.
	 * datenZeiger walks them, and zeilenZaehler counts the physical lines consumed.
	 */
	private List<String> datenZeilen;
	private Iterator<String> datenZeiger;
	private long zeilenZaehler;
	private String delimiter;
	private int anzahlDatensaetze;
	private boolean withHeaderLine = true;

	public static final String DEFAULT_DELIMITER = ";";
	
	public CSVScanner(String dateiName)
	{
		// Defaults are ";" as delimiter, no extra empty field after a trailing delimiter, and the
		// first line treated as a header.
		this(dateiName, DEFAULT_DELIMITER, false, true);
	}
	
	public CSVScanner(String dateiName, boolean isDelimiterLineFinalizer)
	{
		this(dateiName, DEFAULT_DELIMITER, isDelimiterLineFinalizer, true);
	}
	
	public CSVScanner(String dateiName, String delimiter)
	{
		this(dateiName, delimiter, false, true);
	}
	
	public CSVScanner(String dateiName, String delimiter, boolean isDelimiterLineFinalizer)
	{
		this(dateiName, delimiter, isDelimiterLineFinalizer, true);
	}
		
	public CSVScanner(String dateiName, String delimiter, boolean isDelimiterLineFinalizer, boolean withHeaderLine)
	{
		try
		{
			init( new BufferedReader(new FileReader(dateiName)), delimiter, isDelimiterLineFinalizer, withHeaderLine );
		}
		catch(FileNotFoundException fnfe)
		{
			// Both failures are wrapped in the unchecked DegRTException, so callers need no throws
			// clause.
			throw new DegRTException("Die Datei <<< "+dateiName+" >>> existiert nicht!",fnfe);
		}
		catch(IOException ioe)
		{
			throw new DegRTException("Es ist ein Fehler beim Zugriff auf die Datei <<< "+dateiName+" >>> aufgetreten!",ioe);
		}
	}
	
	public CSVScanner(byte[] byteArray, final String delimiter, final boolean isDelimiterLineFinalizer, final boolean withHeaderLine)
	{
		try {
			// The bytes are decoded with the platform default charset.
			init( new BufferedReader(new InputStreamReader(new ByteArrayInputStream(byteArray))), 
					delimiter, isDelimiterLineFinalizer, withHeaderLine);
		} catch(IOException ioe) {
			throw new DegRTException("Es ist ein Fehler beim Lesen der Daten aufgetreten!",ioe);
		}
	}
	
	/**
	 * Always parses the first stored line, even when withHeaderLine is false. The cursor and
	 * counter are restored afterwards, so the scanning position is unaffected.
	 */
	public List<String> parseCSVHeader()
	{
		//Iterator und Zähler sichern
		Iterator tempIter = datenZeiger;
		long tempZaehler = zeilenZaehler;
		List<String> spaltenNamen = null;
		datenZeiger = datenZeilen.iterator();
		
		try
		{
			spaltenNamen = parseLine();
		}
		catch(CSVScannerException e)
		{
			throw new DegRTException("Fehler beim Lesen des CSV Headers!\n",e);
		}
		
		//Iterator und Zähler wieder zurücksetzen
		datenZeiger = tempIter;
		zeilenZaehler = tempZaehler;
		return spaltenNamen;
	}
	
	
	
	
	public long ermittleAnzahlZeilen()
	{
		// Counts stored physical lines, not records. A quoted value spanning two lines counts as
		// 2, and the header counts too.
		return new Integer(datenZeilen.size()).longValue();
	}

	/**
	 * Also called from the constructor. With a header expected and no data, next() on the empty
	 * iterator throws NoSuchElementException.
	 */
	public void firstLine()
	{
		datenZeiger = datenZeilen.iterator();
		zeilenZaehler = 0;
		if(withHeaderLine)
		{
			try
			{
				parseLine();
			}
			catch(CSVScannerException e)
			{
				throw new DegRTException("Fehler beim Lesen des CSV Headers!\n",e);			
			}
		}
	}
	
	public boolean hasNextLine()
	{
		return datenZeiger.hasNext();
	}
	
	public List<String> parseNextLine()
	{
		try
		{
			return parseLine();
		}
		catch(CSVScannerException e)
		{
			throw new DegRTException(e);
		}
	}
	
	/**
	 * Reads exactly one physical line. The loop runs only once, so a quoted field left open
	 * throws. Doubled quotes are kept as written: the line "a""b" gives the field a""b.
	 */
	public List<String> parseLineOldStyle() throws CSVScannerException
	{
		String s = datenZeiger.next();
		zeilenZaehler++;
		List<String> csvDaten = new ArrayList<String>();
		StringBuffer feld = new StringBuffer();
		char HK = '"';
		char TR = delimiter.charAt(0);
		boolean inHK = false;
		char aktuellesZeichen = ' ';
		do
		{
			for(int i=0; i<s.length(); i++)
			{
				aktuellesZeichen = s.charAt(i);
				if(aktuellesZeichen == HK)
				{
					if(inHK==false && feld.length()==0)
					{
						//Hochkomma-Feld beginnt
						inHK=true;
					}
					else if(s.length() > (i+1) && s.charAt(i+1)==TR)
					{
						//Feld beendet
						if(inHK)
						{
							inHK=false;
						}
						else
						{
							throw new CSVScannerException("Falsches Hochkomma im String.",zeilenZaehler,s,csvDaten,feld,aktuellesZeichen);
						}
					}
					else if(inHK && (s.length()-1)==i)
					{
						//Feld beendet
						inHK=!inHK;
						csvDaten.add(feld.toString());
						feld = new StringBuffer();
					}					
					else
					{
						//Hochkomma im Text
						if(inHK)
							feld.append(aktuellesZeichen);
						else
							throw new CSVScannerException("Falsches Hochkomma im String.",zeilenZaehler,s,csvDaten,feld,aktuellesZeichen);
					}
				}
				else
				{
					if(inHK==false && aktuellesZeichen == TR)
					{
						//Feld beendet
						csvDaten.add(feld.toString());
						feld = new StringBuffer();
					}
					else if(inHK==false && i==(s.length()-1))
					{
						//Zeile beendet
						feld.append(aktuellesZeichen);
						csvDaten.add(feld.toString());
						feld = new StringBuffer();
					}
					else
					{
						feld.append(aktuellesZeichen);
					}
				}
			}
			if(!inHK) break;
		}
		while(!inHK);
		if(inHK)
		{
			throw new CSVScannerException("Hochkomma-Feld nicht abgeschlossen",zeilenZaehler,s,csvDaten,feld,aktuellesZeichen);
		}
		else
		{
			// With the flag set, a line ending in the delimiter gets a trailing empty field.
			// "a;b;" gives [a, b, ""] instead of [a, b].
			if(isDelimiterLineFinalizer && aktuellesZeichen==TR)
				csvDaten.add("");
		}
		return csvDaten;
	}

	/**
	 * Unlike parseLineOldStyle, a quoted field here may continue over further stored lines, which
	 * are joined with "\n".
	 */
	public List<String> parseLine() throws CSVScannerException
	{
		String s = datenZeiger.next();
		zeilenZaehler++;
		List<String> csvDaten = new ArrayList<String>();
		StringBuffer feld = new StringBuffer();
		char HK = '"';
		char TR = delimiter.charAt(0);
		boolean inHK = false;
		char aktuellesZeichen = ' ';
		do
		{
			if (inHK)
			{
				feld.append("\n");
				// If the input ends inside quotes, the loop is left and the exception below is
				// thrown.
				if (!datenZeiger.hasNext())
					break;
				
				s = datenZeiger.next();
				// Counts physical lines, so error messages name the line where parsing stopped.
				zeilenZaehler++;
			}
			for(int i=0; i<s.length(); i++)
			{
				aktuellesZeichen = s.charAt(i);
				if(aktuellesZeichen == HK)
				{
					// Example: "x""y" gives x"y.
					if(inHK && s.length() > (i+1) && s.charAt(i+1)=='"')
					{
						/**
						 * Es wurde ein doppeltes Hochkomma im Hochkomma-Feld
						 * gefunden.
						 * 
						 * Wir übernehmen ein einzelnes Hochkomma in das Feld
						 */
						feld.append(s.charAt(i+1));
						i++;
					}
					else if(feld.length() == 0 || (s.length() > (i+1) && s.charAt(i+1)==TR))
					{
						inHK = !inHK;
						if(!inHK && i==(s.length()-1))
							csvDaten.add(feld.toString());
					}
					else if (inHK && (s.length()-1) == i)
					{
						/**
						 * Wenn ein Feld mit Hochkomma anfängt, muss es auch
						 * eins am Ende haben, sonst ist das ein ungültiges 
						 * CSV-Format
						 */
						inHK = false;
						csvDaten.add(feld.toString());
						feld = new StringBuffer();
					}
					else
					{
						throw new CSVScannerException("Falsches Hochkomma im String.",zeilenZaehler,s,csvDaten,feld,aktuellesZeichen);
					}
				}
				else
				{
					if(inHK == false && aktuellesZeichen == TR)
					{
						//Feld beendet
						csvDaten.add(feld.toString());
						feld = new StringBuffer();
					}
					else if(inHK==false && i==(s.length()-1))
					{
						//Zeile beendet
						feld.append(aktuellesZeichen);
						csvDaten.add(feld.toString());
						feld = new StringBuffer();
					}
					else
					{
						feld.append(aktuellesZeichen);
					}
				}
			}
		}
		while(inHK);

		if(inHK)
			throw new CSVScannerException("Hochkomma-Feld nicht abgeschlossen",zeilenZaehler,s,csvDaten,feld,aktuellesZeichen);
		else
		{
			if(isDelimiterLineFinalizer && aktuellesZeichen==TR)
				csvDaten.add("");
		}

		return csvDaten;
	}
	
	/**
	 * Parses every record to count them, then parses again up to the last one. At least one record
	 * is needed, or getLineAt rejects position -1. The cursor is restored afterwards.
	 */
	public List<String> getLastLine() throws CSVScannerException
	{
		zaehleDatensaetze();
		return getLineAt(anzahlDatensaetze-1);
	}
	
	
	private void init(BufferedReader reader, String delimiter, boolean isDelimiterLineFinalizer, boolean withHeaderLine) throws IOException
	{
		this.isDelimiterLineFinalizer=isDelimiterLineFinalizer;
		this.datenZeilen=new ArrayList<String>();
		this.datenZeiger=datenZeilen.iterator();
		this.delimiter=delimiter;
		this.withHeaderLine=withHeaderLine;
		readCSVDatei(reader);
		// Leaves the cursor after the header, ready for hasNextLine and parseNextLine.
		firstLine();
	}
	
	
	
	/**
	 * Counts records as parseLine sees them, with the header excluded when withHeaderLine is set.
	 * This is the only place anzahlDatensaetze is set.
	 */
	private void zaehleDatensaetze() throws CSVScannerException
	{
		//Iterator und Zähler sichern
		Iterator tempIter = datenZeiger;
		long tempZaehler = zeilenZaehler;
		anzahlDatensaetze = 0;
		firstLine();
		while(hasNextLine())
		{
			anzahlDatensaetze++;
			parseLine();
		}
		//Iterator und Zähler wieder zurücksetzen
		datenZeiger = tempIter;
		zeilenZaehler = tempZaehler;
	}

	/**
	 * Diese Methode ließt die komplette CSV-Datei und zerlegt sie zeilenweise.
	 * 
	 * @param reader
	 * @throws IOException 
	 */
	private void readCSVDatei(BufferedReader reader) throws IOException
	{
		String line = null;
		boolean inHK = false;
		while ((line = reader.readLine()) != null)
		{
			// Only zero-length lines outside a quoted value are dropped. Lines of spaces stay and
			// are parsed as data.
			if (line.length() != 0 || inHK)
				datenZeilen.add(line);
			// An odd number of quotes opens or closes a quoted value.
			if ((line.length() - line.replace("\"", "").length()) % 2 == 1)
				inHK = !inHK;
		}
		reader.close();
	}

	/**
	 * Gibt die Zeile an der angegebenen Position zurück.
	 * Es muss gelten:
	 * <code>pos >= 0 AND pos < anzahlDatensaetze</code>
	 * 
	 * @param pos
	 * @return List<String>
	 * @throws CSVScannerException
	 */
	private List<String> getLineAt(int pos) throws CSVScannerException
	{
		Contract.require(pos>=0,this,"Die übergebene Zeilennummer muss größer als -1 sein!");
		Contract.require(pos<anzahlDatensaetze,this,"Die übergebene Zeilennummer muss kleiner als die Größe der Liste sein!");

		//Iterator und Zähler sichern
		Iterator tempIter = datenZeiger;
		long tempZaehler = zeilenZaehler;
		List<String> returnList;

		//Wir fangen an der ersten Zeile an
		int i=0;
		// Restarts from the first record on every call, so the cost grows with pos.
		firstLine();
		//Wir gehen durch das Dokument, bis wir am Anfang der gewünschten
		//Zeile sind
		while(i<pos)
		{
			i++;
			parseLine();
		}
		
		returnList = parseLine();

		//Iterator und Zähler wieder zurücksetzen
		datenZeiger = tempIter;
		zeilenZaehler = tempZaehler;
		
		return returnList;
	}
	

	public static final String RCS_REVISION = "$Revision: 371293 $";
}
