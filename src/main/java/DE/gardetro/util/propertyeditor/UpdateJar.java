/*
 * Rewrites a jar so that chosen properties entries carry edited contents. updateJar copies each
 * entry into a ".tmp" file in the same directory, keeping the manifest; entries named in the
 * selected list are written instead from the parsed node tree found in the map, one node per line
 * in ISO-8859-1. Once both streams are closed, finish deletes the jar and renames the temp file to
 * its name. The output stream is kept in a field that createOutputStream sets and
 * writeChangedProperties writes to, so those calls belong to one running updateJar.
 */
package DE.gardetro.util.propertyeditor;

import DE.gardetro.util.degexception.DegRTException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class UpdateJar {

	public static final String RCS_REVISION = "$Revision: 260272 $";

	private JarOutputStream jarOutStream;

	public UpdateJar() {
		super();
	}

	public void updateJar(String aDirectory, String aJarFileName, List aSelectedEntriesList, Map anEditablePropertyFilesTable) {
		File tmpFile = erzeugeTmpFile(aDirectory, aJarFileName);
		File myJar = createFileObject(aDirectory, aJarFileName);

		JarInputStream jarInStream = null;

		try {
			// Unchanged entries are read in 1024-byte chunks and collected in baos until the entry
			// ends, then written in one piece.
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The input stream takes the manifest apart from the entries, so getManifest passes it
			// on to the output jar.
			jarInStream = new JarInputStream(new FileInputStream(myJar));

			jarOutStream = createOutputStream(tmpFile, jarInStream.getManifest());

			for (JarEntry entry = jarInStream.getNextJarEntry(); entry != null; entry = jarInStream.getNextJarEntry()) {
				String entryName = entry.toString();

				// A new entry, as the input's size and CRC need not fit the rewritten data.
				jarOutStream.putNextEntry(new JarEntry(entryName));

				if (!isChangedProperties(entryName, aSelectedEntriesList)) {
					int len = 0;

					do {
						len = jarInStream.read(buffer);
						// A negative read marks the end of the current entry, not of the jar;
						// reset empties baos for the next entry.
						if (len < 0) {
							jarOutStream.write(baos.toByteArray());
							baos.reset();
							break;
						}
						baos.write(buffer, 0, len);
					} while (len >= 0);
				} else {
					// The map must hold a root node for each selected entry of this jar.
					writeChangedProperties(PropertyEditor.tabellenSchluessel(aJarFileName, entryName), anEditablePropertyFilesTable);
				}

				jarOutStream.flush();
			}

			jarInStream.close();
		} catch (Exception ex) {
			throw new DegRTException(ex);
		} finally {
			try {
				if (jarInStream != null) {
					jarInStream.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (jarOutStream != null) {
					jarOutStream.close();
				}
			} catch (Exception ex) {
				throw new DegRTException(ex);
			}
		}

		// Reached only when copying succeeded, since an exception leaves the method earlier and
		// leaves the tmp file behind.
		finish(tmpFile, new File(aDirectory + aJarFileName));
	}

	private File erzeugeTmpFile(String aDirectory, String aJarFileName) {
		String tmpFileName = aJarFileName + ".tmp";

		return createFileObject(aDirectory, tmpFileName);
	}

	private JarOutputStream createOutputStream(File aFile, Manifest aManifest) {
		jarOutStream = null;

		try {
			if (aManifest != null) {
				jarOutStream = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(aFile)), aManifest);
			} else {
				jarOutStream = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(aFile)));
			}
		} catch (FileNotFoundException fnex) {
			throw new DegRTException(fnex);
		} catch (IOException ioex) {
			throw new DegRTException(ioex);
		}

		return jarOutStream;
	}

	private File createFileObject(String aDirectory, String aJarFileName) {
		return new File(aDirectory + aJarFileName);
	}

	private boolean isChangedProperties(String anEntry, List aChangedPropertiesList) {
		Iterator iter = aChangedPropertiesList.iterator();
		boolean isChangedEntry = false;

		while (iter.hasNext()) {
			String changedEntry = (String) iter.next();

			// Names must match exactly, as full entry paths inside the jar.
			if (anEntry.equals(changedEntry)) {
				isChangedEntry = true;
				break;
			}
		}

		return isChangedEntry;
	}

	private void writeChangedProperties(String entryName, Map anEditablePropertyFilesTable) {
		// With no root stored under this key, getContent fails on null, which updateJar rethrows
		// as DegRTException.
		PropertyParser.PropFileNode root = (PropertyParser.PropFileNode) anEditablePropertyFilesTable.get(entryName);
		Iterator iter = root.getContent();

		while (iter.hasNext()) {
			PropertyParser.PropFileNode node = (PropertyParser.PropFileNode) iter.next();

			try {
				// Each node renders as "key=value" or its plain text followed by a newline, so
				// continued values come out on one line.
				jarOutStream.write(node.toString().getBytes("ISO-8859-1"));
			} catch (IOException ioex) {
				throw new DegRTException(ioex);
			}
		}
	}

	private void finish(File aTmpFile, File aJarFile) {
		if (aTmpFile != null) {
			// A failed delete skips the rename; a failed rename after the delete leaves only the
			// tmp file.
			if (!aJarFile.delete() || !aTmpFile.renameTo(aJarFile)) {
				throw new DegRTException(new IOException("Could not replace " + aJarFile + " with " + aTmpFile));
			}
		}
	}
}
