/*
 * Signs jar files in place with a key taken from a keystore. signJars joins a directory prefix
 * with each name and passes the path to signJar, which gets a six-slot argument array from
 * getArgumente: slots 1, 3, 4 and 5 hold the keystore URL, store password, jar path and alias, all
 * read from the configuration loaded in the constructor. The keystore is looked up beside this
 * class's compiled resource under a configured file name. Any failure is rethrown as
 * DegRTException.
 */
package DE.gardetro.util.propertyeditor;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

public class SignJar {
	private Konfig konfig;

	private String[] argumente;

	public static final String RCS_REVISION = "$Revision: 260272 $";

	public SignJar() {
		super();
		try {
			konfig = KonfigFactory.getKonfig("DE.gardetro.util.propertyeditor.SignJarRes");
		} catch (Exception e) {
			throw new DegRTException(e);
		}

	}

	/**
	 * Directory and name are joined by plain concatenation, so aDirectory must end with a
	 * separator, and each list element must be a String.
	 */
	public void signJars(String aDirectory, List aJarFileList) {
		Iterator jarsIter = aJarFileList.iterator();

		while (jarsIter.hasNext()) {
			String jarFileName = (String) jarsIter.next();

			signJar(aDirectory + jarFileName);
		}
	}

	/**
	 * Signs the jar in place with the key of the configured alias, through the JDK's jar signer.
	 * The keystore is read from its URL and opened with the store password, which also opens the
	 * key.
	 */
	private void signJar(String aJarFile) {
		String[] arg = getArgumente(aJarFile);
		try {
			char[] passwort = arg[3].toCharArray();
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream in = new URL(arg[1]).openStream()) {
				keystore.load(in, passwort);
			}
			KeyStore.PrivateKeyEntry schluessel = (KeyStore.PrivateKeyEntry) keystore.getEntry(arg[5],
					new KeyStore.PasswordProtection(passwort));
			JarSigner signer = new JarSigner.Builder(schluessel).build();
			File jar = new File(arg[4]);
			// The signed copy goes to a sibling file first, because the original is still open as
			// the ZipFile being read; the move then replaces it.
			File signiert = new File(arg[4] + ".signed");
			try (ZipFile zip = new ZipFile(jar); OutputStream out = new FileOutputStream(signiert)) {
				signer.sign(zip, out);
			}
			Files.move(signiert.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			throw new DegRTException(e);
		}
	}

	private void erstelleArgumente(String aJarFile) {
		argumente[0] = "-keystore";
		argumente[1] = getKeystorePath();
		argumente[2] = "-storepass";
		argumente[3] = konfig.getParam("sign.storepass");
		argumente[4] = aJarFile;
		argumente[5] = konfig.getParam("sign.alias");
	}

	private String getKeystorePath() {
		String path = getClassLocation();
		// The path is cut just before the first "SignJar" in the resource URL, e.g.
		// ".../propertyeditor/SignJar.class" becomes ".../propertyeditor/", and the keystore name
		// is appended.
		int endIndex = path.indexOf("SignJar");

		path = path.substring(0, endIndex);
		path = path + konfig.getParam("sign.keystore.name");

		return path;
	}

	private String getClassLocation() {
		String fileName = getClass().getName();

		// The leading slash makes getResource resolve from the classpath root, e.g.
		// "/DE/gardetro/util/propertyeditor/SignJar.class".
		fileName = "/" + fileName.replace('.', '/') + ".class";

		URL url = getClass().getResource(fileName);

		return url.toString();
	}

	private String[] getArgumente(String aJarFile) {
		// A fresh array for each jar; erstelleArgumente fills this field in place.
		argumente = new String[6];

		erstelleArgumente(aJarFile);

		return argumente;
	}
}
