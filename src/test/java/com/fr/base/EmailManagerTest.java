/*
 * Tests EmailManager against a GreenMail server started on a free local port for each case.
 * serve() starts the server with one account and points the EmailManager singleton at it.
 * resetMailProperties must follow the setters so that the new host, port, encryption and password
 * take effect. setUp installs GreenMail's dummy SSL socket factory so the SMTPS case can open its
 * TLS connection to the test server.
 */
package com.fr.base;

import com.fr.config.ConfigStoreRule;
import com.fr.plugin.ExtraClassManager;
import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import java.net.ServerSocket;
import java.security.Security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EmailManagerTest {

    private static final String FROM = "report@fine.test";

    @Rule
    public ConfigStoreRule store = new ConfigStoreRule("mail");

    private GreenMail smtp;

    @Before
    public void setUp() {
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
        ExtraClassManager.getInstance();
    }

    @After
    public void tearDown() {
        // smtp is assigned only by serve(), so every test must call serve() before tearDown runs.
        smtp.stop();
    }

    private void serve(String protocol, String encryption, String password) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed right away so
        // GreenMail can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", protocol));
        smtp.start();
        // The account's login and password must match the manager's settings; the login test
        // passes a different password to force a refusal.
        smtp.setUser(FROM, FROM, "secret");
        EmailManager manager = EmailManager.getInstance();
        manager.setMailHost("127.0.0.1");
        manager.setPort(String.valueOf(port));
        manager.setEncryptionMethod(encryption);
        manager.setFromEmailAddress(FROM);
        manager.setUser("Report");
        manager.setPassword(password);
        manager.resetMailProperties();
    }

    @Test
    public void sendsHtmlWithAttachmentsAndInlineImagesOverSmtpAndSmtps() throws Exception {
        serve(ServerSetup.PROTOCOL_SMTP, "TLS", "secret");
        EmailManager.getInstance().send("boss@fine.test", "cc@fine.test", null, null, "Sales", "line 1\nline 2",
                new EmailAttachment[]{new EmailAttachment("a,b\n1,2".getBytes("UTF-8"), "text/csv", "sales.csv")},
                null, new EmailAttachment[]{new EmailAttachment(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, "image/png", "chart.png")}, "session-1");

        MimeMessage[] received = smtp.getReceivedMessages();
        // Two messages arrive because GreenMail stores one copy per recipient, here the to address
        // and the cc address.
        assertEquals(2, received.length);
        MimeMessage mail = received[0];
        assertEquals("Sales", mail.getSubject());
        assertEquals(FROM, ((javax.mail.internet.InternetAddress) mail.getFrom()[0]).getAddress());
        Multipart parts = (Multipart) mail.getContent();
        // Three parts, in this order: the HTML body, the inline image, then the attachment.
        assertEquals(3, parts.getCount());
        String html = (String) parts.getBodyPart(0).getContent();
        // The newline in the text becomes a <br>, and an img tag that refers to the inline image
        // by cid follows the text.
        assertTrue(html, html.startsWith("line 1<br>line 2<br /> <img src=\"cid:templateImage"));
        BodyPart image = parts.getBodyPart(1);
        assertEquals("inline", image.getDisposition());
        // The image's Content-ID, stripped of its angle brackets, must appear in the HTML, which
        // ties the inline part to the img tag.
        assertTrue(html.contains(image.getHeader("Content-ID")[0].replaceAll("[<>]", "")));
        assertEquals("sales.csv", parts.getBodyPart(2).getFileName());
        // Stopped here because serve() replaces smtp with a new server for the SMTPS half;
        // tearDown then stops only that second server.
        smtp.stop();

        serve(ServerSetup.PROTOCOL_SMTPS, "SSL", "secret");
        // With Locale.US the test mail's subject is Email Test.
        EmailManager.getInstance().sendTestMail("boss@fine.test", java.util.Locale.US);
        assertEquals("Email Test", smtp.getReceivedMessages()[0].getSubject());
    }

    @Test
    public void aServerThatRefusesTheLoginFailsTheSend() throws Exception {
        // An empty encryption method goes with plain SMTP, and the password differs from the one
        // on the server's account.
        serve(ServerSetup.PROTOCOL_SMTP, "", "wrong");
        try {
            // The refusal surfaces as javax.mail's AuthenticationFailedException, and no message
            // reaches the server.
            EmailManager.getInstance().send("boss@fine.test", "Sales", "body");
            fail();
        } catch (AuthenticationFailedException expected) {
            assertEquals(0, smtp.getReceivedMessages().length);
        }
    }
}
