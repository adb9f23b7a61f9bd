/*
 * Sends an HTML mail with an attachment through MailVersender to a GreenMail SMTP server on a free
 * local port, then checks what arrives. MailVersender learns the server address from a
 * config/AnwendungRes.properties written into the test classes directory for the duration of the
 * send. Each of the three recipients, two To and one Cc, gets its own copy. Each copy is
 * multipart, with the HTML text first and the attachment second.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailVersenderTest {

    @Test
    void sendetMitToCcHtmlUndAnhangUeberDenKonfiguriertenServer(@TempDir Path dir) throws Exception {
        // Port 0 with dynamicPort lets the system pick a free port; it is read back through
        // getSmtp().getPort().
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.start();
        MimeMessage[] empfangen;
        try {
            // config/AnwendungRes with the mail.* keys pointing at this server, ahead of the one in
            // target/classes; it is read once by MailVersender and removed afterwards
            Path testClasses = new File(MailVersenderTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
            Path anwendungRes = testClasses.resolve("config/AnwendungRes.properties");
            try {
                Files.createDirectories(anwendungRes.getParent());
                // Written as ISO_8859_1, the encoding properties files are read in.
                Files.write(anwendungRes, List.of("mail.smtp.host=127.0.0.1",
                    "mail.smtp.port=" + greenMail.getSmtp().getPort()), StandardCharsets.ISO_8859_1);
                File anhang = dir.resolve("anhang.txt").toFile();
                Files.write(anhang.toPath(), "Inhalt des Anhangs".getBytes(StandardCharsets.ISO_8859_1));

                // The To argument is one comma-separated string holding two addresses, which are
                // expected to arrive as two To recipients.
                new MailVersender().sendMail("absender@example.org", "a@example.org, b@example.org", "c@example.org",
                    "Betreff", "<b>Hallo</b>", List.of(anhang), MailVersender.HTMLTEXTTYPE);

                // Waits up to 5000 ms for three messages, one per recipient.
                assertTrue(greenMail.waitForIncomingEmail(5000, 3));
            } finally {
                // Deleted even when sending fails, so later tests don't read this server's
                // address.
                Files.deleteIfExists(anwendungRes);
            }
            empfangen = greenMail.getReceivedMessages();
        } finally {
            greenMail.stop();
        }
        assertEquals(3, empfangen.length);
        MimeMessage mail = empfangen[0];
        assertEquals("Betreff", mail.getSubject());
        assertEquals(2, mail.getRecipients(Message.RecipientType.TO).length);
        assertEquals("c@example.org", mail.getRecipients(Message.RecipientType.CC)[0].toString());
        // Body part 0 is the HTML text; part 1 is the attachment, carrying the file's name.
        MimeMultipart teile = (MimeMultipart) mail.getContent();
        assertEquals(2, teile.getCount());
        assertTrue(teile.getBodyPart(0).isMimeType("text/html"));
        assertEquals("<b>Hallo</b>", teile.getBodyPart(0).getContent());
        assertEquals("anhang.txt", teile.getBodyPart(1).getFileName());
        assertEquals("Inhalt des Anhangs", GreenMailUtil.getBody(teile.getBodyPart(1)));
    }
}
