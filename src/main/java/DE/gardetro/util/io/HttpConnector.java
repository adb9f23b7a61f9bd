package DE.gardetro.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Hilfsklasse für die Abfrage von HTTP-URLs.
 *
 */
public class HttpConnector {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 428299 $";

	/** Lädt eine Datei von einer http-Verbindung auf den Computer
	 * @param url übergibt die URL-URL
	 * @param os übergibt die Datei, in die die geladene Datei geschrieben werden soll
	 */
	public static void downloadFile(URL url, File os) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {

			try {
				if (getResponseCode(url) != HttpURLConnection.HTTP_OK) {
					throw new IllegalStateException("HTTP response: " + getResponseCode(url));

				}
				fos = new FileOutputStream(os);

				final byte[] tmp_buffer = new byte[4096];

				is = getHttpURLConnection(url).getInputStream();

				int n;
				while ((n = is.read(tmp_buffer)) > 0) {

					fos.write(tmp_buffer, 0, n);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		} finally {
			try {
				try {
					if (fos != null) {
						fos.close();
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

	}

	/** Prüft, ob die HTTP-Ressource erreichbar ist (Antwortcode kleiner 300)
	 * @param url übergibt die zu testende HTTP-URL
	 * @return true; wenn Verbindung möglich, false wenn nicht
	 */
	public static boolean pruefeHttpRessource(URL url) {
		try {
			if (url != null && getResponseCode(url) < HttpURLConnection.HTTP_MULT_CHOICE) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
	}


	private static HttpURLConnection getHttpURLConnection(URL url) throws IOException {
		HttpURLConnection verbindung = (HttpURLConnection) url.openConnection();
		verbindung.setRequestMethod("GET");
		verbindung.connect();
		return verbindung;
	}

	private static int getResponseCode(URL url) throws IOException {
		HttpURLConnection verbindung = (HttpURLConnection) url.openConnection();
		verbindung.setRequestMethod("HEAD");
		verbindung.connect();

		return verbindung.getResponseCode();
	}

}
