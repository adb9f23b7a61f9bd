package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.degexception.ExceptionManager;
import DE.gardetro.util.jarinit.ClassPathAnalyzer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * <p>Description: Suche nach der Variable in einer Klasse und Ausgabe dessen/dieser</p>*
 */

public class SimpleRevisionPrinter  {

	/**
	 * Suchen auf der classpath nach Klassen und Ausgabe der Revisionen
	 * @param args
	 */
	public static void main(String[] args)
  {
		PrintStream out = System.out;
		
		// Without arguments the whole classpath is scanned; otherwise only the named classes are
		// looked up.
		if (args == null || args.length == 0)
			new SimpleRevisionPrinter().getRevisions(out);
		else
			new SimpleRevisionPrinter().getRevisionsFor(args, out);
    
  }

  /**
	 * Suchen auf der classpath nach der Revisionsansage der dieser &uuml;bergebenen
	 * Klassen und Ausgabe der Revisionen
	 * @param args String[] (Klassennamen)
	 */

	public String getRevisionsFor(String[] args, PrintStream out)
	{
		printTo(out, "***  Ausgabe der Klasse(n):  ***");
		String result = new String(); //leer
		
		for (int k = 0; k < args.length; k++) 
		{
			// Slash-separated names are accepted too, e.g. "DE/gardetro/util/SyncQueue"
			// becomes "DE.gardetro.util.SyncQueue".
			String clazzName = args[k].replace('/', '.');
      Object revision = null;
	  	try
			{
				revision = getRevision(clazzName);
			}
			catch (ClassNotFoundException ex)
			{
				// A missing class or any other error, such as a failing static initializer, is
				// printed as text so the remaining classes are still listed.
				revision = "not found";
			}
			catch (Throwable ex)
			{
				revision = "fatal error";
			}
		  String line = clazzName + " ==> " + revision;
      printTo(out, line);
		  result += line + "\n";
    }
    
		printTo(out, "***Ausgabe der Klasse(n) beendet.***");
		
		return result;
	}
	
	private void printTo(PrintStream out, String str) 
	{
		if (out == null) return;
		out.println(str);
	}
	
  /**
	 * Suchen auf der classpath nach der Revisionsansage der Klasse und Ausgabe der Revisionen
	 * Auf der Konsole
	 */

	public String getRevisions(PrintStream out)
  {
		printTo(out, "***  Ausgabe der Klassen:  ***");
    
		List classpath = getClassPath();
    
		// The TreeSet keeps entries sorted and removes duplicates, so a class found both in a jar
		// and in a directory is listed once.
		Set result = new TreeSet();
    
		Iterator iter = classpath.iterator();
		while (iter.hasNext()) 
		{
			File item = (File)iter.next();
	    if (item.isFile() && item.getName().endsWith(".jar"))
				createListFromJar(item, result);
			
			if (item.isDirectory())
				createListFromDir(item, result);
	  }
    
  	  /* zum formatieren -hoch-
		die größte anzahl von Zeichen */

		int laengste_klasse = 0;
		// The first pass finds the longest class name so the second pass can pad every name and
		// line up the "==>" column.
		Iterator zaehler = result.iterator();
		while (zaehler.hasNext()) 
		{
			String name = (String)zaehler.next();
			// "DE/gardetro/util/SyncQueue.class" becomes "DE.gardetro.util.SyncQueue";
			// lastIndexOf('.') removes the ".class" suffix.
			String clazzName = name.substring(0, name.lastIndexOf('.')).replace('/', '.');
		  try
			{
        if (clazzName.length() > laengste_klasse)
				  laengste_klasse = clazzName.length();
      }
		  catch (Exception ex)
			{
      }
	  }
    StringBuffer allback = new StringBuffer("");
		Iterator i = result.iterator();
		while (i.hasNext())
		{
			String name = (String)i.next();
			String clazzName = name.substring(0, name.lastIndexOf('.')).replace('/', '.');
			Object revision = null;
			try
			{
				revision = getRevision(clazzName);
			}
			catch (ClassNotFoundException ex)
			{
				revision = "not found";
			}
			catch (Throwable ex)
			{
				revision = "fatal error";
			}
      
      StringBuffer leerzeichen = new StringBuffer("");
			// For example, with a longest name of 40 characters a name of 30 characters gets 10
			// spaces.
			for (int z = 0; z < laengste_klasse - clazzName.length(); z++)
			{
				leerzeichen.append(" ");
			}
      StringBuffer all = new StringBuffer(clazzName);
      all.append(leerzeichen.toString());
      all.append(" ==> ");
      all.append(revision);
			printTo(out, all.toString());
      allback.append(all.toString());
			allback.append("\n");
		}
    printTo(out, "***Ausgabe der Klassen beendet.***");
		
	  return allback.toString();
  }

  /**
	 * get classPath information from the system
  */
  private java.util.List getClassPath()
	{
		return ClassPathAnalyzer.getInstance().getClassPath();
  }

  /**
	 * for the given class name, find this class in classpath,
	 * and get public static field RCS_REVISION
	 * @return the revision, or null if the class has no such field
   */
	private Object getRevision(String clazzName) throws ClassNotFoundException, Throwable
  {

		Object revision = null;
		
		try
		{
			Class clazz = Class.forName(clazzName);
			// getField finds only public fields, inherited ones included. A class without
			// RCS_REVISION yields null, which is printed as "null".
			Field field = clazz.getField("RCS_REVISION");
			
			field.setAccessible(true);
			
			// get(null) works only because RCS_REVISION is static. An instance field would throw
			// here and be reported as "fatal error".
			revision = field.get(null);
		}
		catch (ClassNotFoundException ex)
		{
			throw ex;
		}
		catch (NoSuchFieldException ex)
		{
			revision = null;
		}
		catch (Throwable ex)
		{
			throw ex;
		}
		
		return revision;
  }

  /**
	 * Jetzt Suchen durch Jar
  */
  private void createListFromJar(File jarFile, Set result)
  {
    JarFile jar = null;
    try
		{
			jar = new JarFile(jarFile);
			Enumeration entries = jar.entries();
			while (entries.hasMoreElements())
				{
					ZipEntry item = (ZipEntry)entries.nextElement();
					// Only entries whose path contains "gardetro" or "dzsh" are collected, and
					// this class itself is left out.
					if (item.getName().endsWith(".class"))
						if ((item.getName().indexOf("gardetro") != -1) ||
						    (item.getName().indexOf("dzsh") != -1))
						 if (!item.getName().endsWith("SimpleRevisionPrinter.class"))
					  	    result.add(item.getName());
				}
			
		}
    catch (IOException ex)
		{
			// An unreadable jar is recorded with the ExceptionManager and the scan goes on with
			// the next classpath entry.
			ExceptionManager.getManager().addException(new DegRTException(ex));
    }
    finally
		{
			if (jar != null)
			{
				try
				{
					jar.close();
				}
				catch (IOException ex)
				{
				}
			}
    }
  }

  /**
	 * Jetzt Suchen durch Verzeichnis
   */
	private void createListFromDir(File dir, Set result) 
	{
		String filename = null;

		File[] array = dir.listFiles();
		int index = -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i].isFile() && array[i].getName().endsWith(".class")) {
				if ((array[i].getPath().indexOf("gardetro") != -1)
				|| (array[i].getPath().indexOf("dzsh") != -1)) {
					// The path is cut at its first "DE" so the entry looks like a jar entry name.
					// Files whose path has no "DE" are skipped.
					index = array[i].getPath().indexOf("DE");
					if (index == -1) {
						continue;
					}
					// Class files lying under a src/DE directory are not listed.
					if (array[i].getPath().indexOf("src" + File.separator + "DE") != -1) {
						continue;
					}
					// Backslashes become slashes so directory entries match the form of jar
					// entries.
					filename = array[i].getPath().substring(index).replace('\\', '/');
					result.add(filename);
				}
			} else if (array[i].isDirectory()) {
				createListFromDir(array[i], result);
			}
		}
	}
}
