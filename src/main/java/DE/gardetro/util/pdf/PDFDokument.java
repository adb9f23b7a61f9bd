/*
 * Wraps a PDF held either as a file or as a byte array behind one object, with a name for display.
 * Each constructor sets the source kind once, and print, the getters and the has-checks all switch
 * on it. Printing goes to the DruckSupport that DruckSupportLocator gives.
 */
package DE.gardetro.util.pdf;

import DE.gardetro.util.degexception.DegRTException;

import java.io.File;

/**
 * Einheitliches Zugriffsobjekt für unterschiedliche PDF-Ressourcen. 
 * z.B. direkt auf Datei oder auf byte[] im Speicher.
 */
public class PDFDokument {
	private static final int SOURCE_TYPE_FILE = 1;
	private static final int SOURCE_TYPE_ARRAY = 2;
    
    /**
     * The name defaults to the file's name; a null file makes getName throw a
     * NullPointerException, which is rethrown as DegRTException.
     */
    public PDFDokument(File datei) {
      try {
          bezeichnung = datei.getName();
          sourceType = SOURCE_TYPE_FILE;
          sourceDetails = datei;
      } catch (Exception e) {
          throw new DegRTException(e);
      }
    }
    
    /**
     * Runs the file constructor first, so a null file still fails there, then replaces the file
     * name with the given one, which may be null.
     */
    public PDFDokument(File datei, String bezeichnung) {
    	this(datei);
        this.bezeichnung = bezeichnung;
    }

	public PDFDokument(byte[] datei, String bezeichnung) {
	      try {
	    	  this.bezeichnung = bezeichnung;
	          sourceType = SOURCE_TYPE_ARRAY;
	          sourceDetails = datei;
	      } catch (Exception e) {
	          throw new DegRTException(e);
	      }
	}
	  
    /**
     * Leaves the name null, so getBezeichnung returns null.
     */
    public PDFDokument(byte[] datei) {
    	this(datei, null);
    }

    
    public String getBezeichnung() {
    	try {
    		String bez = null;
    		if (bez == null)
    			bez = bezeichnung;
    		return bez;
    	} catch (Exception ex) {
    		return bezeichnung;
    	}
    }


    /**
     * Drucke aktuelles Dokument
     * @return true, wenn gedruckt wurde
     */
    public boolean print() {
        // sourceType starts at -1, but every constructor sets it to 1 or 2, so the default branch
        // is only reached if that changes.
        switch (sourceType) {
			case SOURCE_TYPE_FILE: {
	            getDruckSupport().drucken((File)sourceDetails);
	            return true;
			}
	   		case SOURCE_TYPE_ARRAY: {
	            // A byte array is passed with java.io.tmpdir to PDFPrinter.newTempFile on every
	            // print, and the file it returns is printed.
	            getDruckSupport().drucken(PDFPrinter.newTempFile((byte[]) sourceDetails, new File(System.getProperty("java.io.tmpdir"))));
	            return true;
	   		}
      		default: {
      			throw new DegRTException("Unsupported sourceType :"+sourceType);
      		}
        }    	
    }
	/**
	 * @return the fileSource
	 */
	public File getFileSource() {
		// Callers should check hasFileSource first; the wrong kind throws IllegalArgumentException
		// instead of a ClassCastException.
		if (!hasFileSource()) {
			throw new IllegalArgumentException("wrong source type");
		}
		return (File)sourceDetails;
	}
	/**
	 * @return the arraySource
	 */
	public byte[] getByteSource() {
		if (!hasByteSource()) {
			throw new IllegalArgumentException("wrong source type.");
		}
		return (byte[])sourceDetails;
	}
	/**
	 * @return the hasFileSource
	 */
	public boolean hasFileSource() {
		return sourceType == SOURCE_TYPE_FILE;
	}
	/**
	 * @return the hasByteSource
	 */
	public boolean hasByteSource() {
		return sourceType == SOURCE_TYPE_ARRAY;
	}

	/**
	 * The support registered for this platform, as DruckSupportLocator gives it.
	 */
	private static DruckSupport getDruckSupport() {
        return DruckSupportLocator.getDruckSupport();
	}

	/**
	 * Holds -1 until a constructor runs; 1 marks a File in sourceDetails, 2 a byte[].
	 */
	private int sourceType = -1;
	private Object sourceDetails;
    private String bezeichnung = null;
    

	public static final String RCS_REVISION = "$Revision: 286307 $";
}
