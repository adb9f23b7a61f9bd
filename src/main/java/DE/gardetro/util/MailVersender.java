/*
 * Builds a MIME e-mail with JavaMail and sends it. The mail settings come from the application
 * configuration: every key that starts with "mail." is copied. The short sendMail turns its single
 * attachment into a list and calls the full sendMail. That method has createMessage build the
 * message and hands the result to Transport.send. The message holds a text part first, then one
 * part per attachment file. The configuration object is loaded once and kept in a static field.
 */
package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;

import de.jwam.lang.contract.Contract;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Versendet ein EMail.
 */
@SuppressWarnings("unchecked")
public class MailVersender {
	/**
	 * MIME content types that callers can pass as bodyFormat; setMailText uses the value unchanged
	 * as the content type of the text part.
	 */
	public static String PLAINTEXTTYPE     = "text/plain";
	public static String HTMLTEXTTYPE      = "text/html";
	public static String XMLTEXTTYPE       = "text/xml";

	/**
	 * Loaded on first use by getKonfig and then reused by every instance.
	 */
	private static Konfig konfig = null;

	/**
	 * Übersendet eine Email an die Adressaten {@code toAddressList}.
	 * 
	 * @param fromAddress
	 *            From: Adresse
	 * @param toAddressList
	 *            TO: Adressen-List (getrennt durch Komma)
	 * @param subject
	 *            Betreff
	 * @param bodyText
	 *            Mail-Inhalt
	 * @param attachmentFile
	 *            Anhang
	 * @param bodyFormat
	 *            Format des Mail-Inhaltes ("text/plain", "text/html")
	 * @throws MessagingException
	 * @throws AddressException
	 */
	public void sendMail(String fromAddress, String toAddressList, 
			String subject, String bodyText, File attachmentFile, String bodyFormat)
						throws MessagingException,AddressException {
		// The list is empty when attachmentFile is null, so the full sendMail receives an empty
		// list rather than null.
		List<File> attachments = new ArrayList<File>(1);
		if (attachmentFile != null)
			attachments.add(attachmentFile);
		// Passes null as the CC list; setCCAdresses then sets no CC recipients.
		sendMail(fromAddress, toAddressList, null, 
				subject, bodyText, attachments, bodyFormat);
	}

	/**
	 * Übersendet eine Email an die Adressaten
	 * {@code toAddressList} und {@code ccAddressList}.
	 * 
	 * @param fromAddress
	 *            From: Adresse
	 * @param toAddressList
	 *            TO: Adressen-List (getrennt durch Komma)
	 * @param ccAddressList
	 *            CC: Adressen-List (getrennt durch Komma)
	 * @param subject
	 *            Betreff
	 * @param bodyText
	 *            Mail-Inhalt
	 * @param attachmentFiles
	 *            Liste mit den Anhängen
	 * @param bodyFormat
	 *            Format des Mail-Inhaltes ("text/plain", "text/html")
	 * @throws MessagingException
	 * @throws AddressException
	 */
	public void sendMail(String fromAddress, String toAddressList, 
			String ccAddressList, String subject, String bodyText, 
			List<File> attachmentFiles, String bodyFormat)
			throws MessagingException, AddressException {
		
		// Builds the whole message first, so an address or attachment error is thrown before any
		// connection is made.
		Message msg = createMessage(fromAddress, toAddressList, ccAddressList, 
				subject, bodyText, attachmentFiles, bodyFormat);
		Transport.send(msg);
	}

	/**
	 * Returns the finished message without sending it; it is package-private and its result is
	 * what sendMail passes to Transport.send.
	 */
	Message createMessage(String fromAddress, String toAddressList,
			String ccAddressList, String subject, String bodyText,
			List<File> attachmentFiles, String bodyFormat)
			throws MessagingException, AddressException {
		
		// Alle Konfigurationsparameter mit dem Präfix "mail." werden übernommen
		Properties prop = readMailProperties();
		
		// getDefaultInstance returns the JVM-wide default session, so only the properties from the
		// first call take effect and later configuration changes are ignored.
		Session session = Session.getDefaultInstance(prop, null);
		Message msg = new MimeMessage(session);
		msg.setSubject(subject);
		msg.setSentDate(new Date());
		
		// Each of these three calls parses its addresses and throws AddressException on a
		// malformed one.
		setFromAddress(fromAddress, msg);
		setToAdresses(toAddressList, msg);
		setCCAdresses(ccAddressList, msg);

		// The text part is added before the attachments, so it is always the first body part.
		Multipart mp = new MimeMultipart();
		
		setMailText(bodyText, bodyFormat, mp);
		addAttachments(attachmentFiles, mp);
		
		msg.setContent(mp);
		return msg;
	}

	private void addAttachments(List<File> attachmentFiles, Multipart mp)
			throws MessagingException {
		if (attachmentFiles == null) return;
		for (File file : attachmentFiles) {
			addAttachment(file, mp);
		}
	}

	private void addAttachment(File attachmentFile, Multipart mp)
			throws MessagingException {
		// Requires the file to be readable. The list element must not be null, because canRead is
		// called on it.
		Contract.require(attachmentFile.canRead(), "Das AttachmentFile ist lesbar");
		MimeBodyPart fileBody = new MimeBodyPart();
		DataSource source = new FileDataSource(attachmentFile);
		fileBody.setDataHandler(new DataHandler(source));
		// getName uses only the last name element, so "/tmp/report.pdf" reaches the recipient as
		// "report.pdf".
		fileBody.setFileName(attachmentFile.getName());
		mp.addBodyPart(fileBody);
	}

	private void setMailText(String bodyText, String bodyFormat, Multipart mp) throws MessagingException {
		MimeBodyPart bodyPart = new MimeBodyPart();
		// bodyFormat is used as the MIME type, for example "text/html" for HTML mail.
		bodyPart.setContent(bodyText, bodyFormat);
		mp.addBodyPart(bodyPart);
	}

	private void setCCAdresses(String ccAddressList, Message msg) throws MessagingException {
		// A null or empty CC list leaves the message without CC recipients.
		if (ccAddressList != null && !ccAddressList.isEmpty()) {
			Address[] toAddr = InternetAddress.parse(ccAddressList, false);
			msg.setRecipients(Message.RecipientType.CC, toAddr);
		}
	}

	private void setToAdresses(String toAddressList, Message msg)
			throws AddressException, MessagingException {
		// Unlike the CC list, the TO list is parsed without a null or empty check.
		Address[] toAddr = InternetAddress.parse(toAddressList, false);
		msg.setRecipients(Message.RecipientType.TO, toAddr);
	}

	private void setFromAddress(String fromAddress, Message msg)
			throws AddressException, MessagingException {
		Address fromAddr = new InternetAddress(fromAddress);
		msg.setFrom(fromAddr);
	}

	private Properties readMailProperties() {
		Set<String> keySet = getKonfig().getKeySet();
		Properties prop = new Properties();
		for(String param : keySet) {
			// Keeps only keys such as "mail.smtp.host"; a key like "db.url" is skipped.
			if (param.startsWith("mail.")) {
				prop.put(param, getKonfig().getParam(param));
			}
		}
		return prop;
	}

	private void pruefeAttachmentLesbar(File attachmentFile) {
		if (attachmentFile != null)
			Contract.require(attachmentFile.canRead(), "Das AttachmentFile ist lesbar");
	}
	
	private static Konfig getKonfig() {
		// The configuration is read from "config.AnwendungRes" on the first call only.
		if (konfig == null)
			konfig = KonfigFactory.getKonfig("config.AnwendungRes");
		return konfig;
	}
	
	public static final String RCS_REVISION = "$Revision: 400683 $";
}
