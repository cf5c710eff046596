/*
 * Sends HTML mail over SMTP through JavaMail, using the server settings held in EmailServerConfig,
 * and records the outcome of each send. Every public send overload ends in the ten-argument send,
 * which builds a session from cached properties, sets recipients and sender, adds the HTML body,
 * optionally with inline images referenced by Content-ID, then ordinary attachments. It then
 * connects and sends to the union of TO, CC and BCC. The properties are built once and kept until
 * resetMailProperties is called. A plugin EmailProcessor, when present, supplies those properties,
 * the text encoding and the address charset.
 */
package com.fr.base;

import com.fr.config.EmailServerConfig;
import com.fr.config.utils.UniqueKey;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.EmailMessage;
import com.fr.plugin.injectable.PluginModule;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.EmailProcessor;
import com.fr.stable.fun.impl.AbstractEmailProcessor;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.activation.DataHandler;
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
import javax.mail.internet.MimeUtility;

/**
 * 摘要: Email communication facility.
 */
@EnableMetrics
public class EmailManager extends UniqueKey implements EmailManagerProvider {
    /**
     * Prefix for generated inline-image Content-IDs; a random UUID is appended so ids differ
     * between messages.
     */
    private static final String DEFAULT_NAME = "templateImage";
    private static final int SMTP_LENGTH = 4;
    /**
     * Transient cache filled by asMailProperties; null means it must be rebuilt from the current
     * configuration.
     */
    private transient Properties mailProperties;

    /**
     * All accessors delegate to EmailServerConfig, so mailProperties is the only state this
     * instance keeps.
     */
    private static EmailManager emailManager = new EmailManager();

    public static EmailManager getInstance() {
        return emailManager;
    }

    /**
     * Returns smtp server port.
     *
     * @return smtp server port
     */
    public String getPort() {
        return EmailServerConfig.getInstance().getPort();
    }

    /**
     * Sets smtp server port.
     *
     * @param port server port
     */
    public void setPort(String port) {
        // Setters write to the shared configuration but do not clear mailProperties, so new host,
        // port, encryption, sender or password values reach sending only after
        // resetMailProperties.
        EmailServerConfig.getInstance().setPort(port);
    }

    public String getEncryptionMethod() {
        // The value is compared case-insensitively with TLS and SSL when properties are built;
        // anything else means a plain SMTP connection.
        return EmailServerConfig.getInstance().getEncryptionMethod();
    }

    public void setEncryptionMethod(String mails) {
        EmailServerConfig.getInstance().setEncryptionMethod(mails);
    }

    /**
     * Returns smtp host properties
     *
     * @return host name
     */
    public String getMailHost() {
        return EmailServerConfig.getInstance().getMailHost();
    }

    /**
     * Sets smtp host properties
     *
     * @param mailHost host name
     */
    public void setMailHost(String mailHost) {
        EmailServerConfig.getInstance().setMailHost(mailHost);
    }

    /**
     * Returns server user name.
     *
     * @return user name
     */
    public String getUser() {
        return EmailServerConfig.getInstance().getUser();
    }

    /**
     * Sets server user name.
     *
     * @param user server user name
     */
    public void setUser(String user) {
        EmailServerConfig.getInstance().setUser(user);
    }

    /**
     * Returns password accordingly.
     *
     * @return password
     */
    public String getPassword() {
        return EmailServerConfig.getInstance().getPassword();
    }

    /**
     * Sets password accordingly.
     *
     * @param password password
     */
    public void setPassword(String password) {
        EmailServerConfig.getInstance().setPassword(password);
    }

    /**
     * Returns from account email address accordingly.
     *
     * @return from account email address
     */
    public String getFromEmailAddress() {
        return EmailServerConfig.getInstance().getFromEmailAddress();
    }

    /**
     * Sets from account email address accordingly.
     *
     * @param fromEmailAddress from account email address
     */
    public void setFromEmailAddress(String fromEmailAddress) {
        EmailServerConfig.getInstance().setFromEmailAddress(fromEmailAddress);
    }

    /**
     * Check if Email config is valided.
     *
     * @return If has done the config return true, otherwise return false.
     */
    public boolean isEmailConfigValid() {
        return EmailServerConfig.getInstance().isEmailConfigValid();
    }

    /**
     * 发送测试邮件。
     *
     * @param testMailTo 目标邮箱地址
     * @throws javax.mail.MessagingException 邮件服务器出错
     */
    public void sendTestMail(String testMailTo, Locale locale) throws MessagingException {
        // The body is localized for the given locale while the subject is always the fixed text
        // "Email Test".
        String text = InterProviderFactory.getProvider().getLocText("Fine-Engine_ReportServerP_Congratulation_Email_Test_Success", locale);

        this.send(testMailTo, "Email Test", text);
    }

    /**
     * 向指定的邮箱发送相关信息。
     *
     * @param to      目标邮箱
     * @param subject 标题
     * @param body    主体
     * @throws javax.mail.MessagingException 邮件服务器出错
     */
    public void send(String to, String subject, String body) throws MessagingException {
        // Short overloads pass null for unused parts; a null sender becomes the configured address
        // later, and a null encoding gives charset=utf-8 in the HTML content type.
        this.send(to, null, null, subject, body, null);
    }

    /**
     * 向指定的邮箱发送相关信息。
     *
     * @param to       目标邮箱
     * @param subject  标题
     * @param body     主体
     * @param encoding 邮件编码
     * @throws javax.mail.MessagingException 邮件服务器出错
     */
    public void send(String to, String subject, String body, String encoding) throws MessagingException {
        this.send(to, null, null, null, subject, body, null, encoding, null);
    }

    /**
     * 向指定的邮箱发送相关信息。
     *
     * @param to      目标邮箱
     * @param cc      抄送
     * @param bcc     密送
     * @param subject 标题
     * @param body    主体
     * @param files   文件
     * @throws javax.mail.MessagingException 邮件服务器出错
     */
    public void send(String to, String cc, String bcc,
                     String subject, String body, EmailAttachment[] files)
                            throws MessagingException {
        this.send(to, cc, bcc, null, subject, body, files, null);
    }

    /**
     * 向指定的邮箱发送相关信息。
     *
     * @param to      目标邮箱
     * @param cc      抄送
     * @param bcc     密送
     * @param from    发件邮箱
     * @param subject 标题
     * @param body    主体
     * @param files   文件
     * @throws javax.mail.MessagingException 邮件服务器出错
     */
    public void send(String to, String cc, String bcc, String from,
                     String subject, String body, EmailAttachment[] files,
                     EmailAttachment[] images) throws MessagingException {
        // The null here fills the encoding slot, so this call reaches the overload taking encoding
        // before images.
        this.send(to, cc, bcc, from, subject, body, files, null, images);
    }

    /**
     * 向指定的邮箱发送相关信息。
     *
     * @param to       目标邮箱
     * @param cc       抄送
     * @param bcc      密送
     * @param from     发件邮箱
     * @param subject  标题
     * @param body     主体
     * @param files    文件
     * @param sessionID 会话ID
     * @throws javax.mail.MessagingException 邮件服务器出错
     */
    public void send(String to, String cc, String bcc, String from,
                     String subject, String body, EmailAttachment[] files,
                     EmailAttachment[] images, String sessionID) throws MessagingException {
        this.send(to, cc, bcc, from, subject, body, files, null, images,sessionID);
    }

    /**
     * 向指定的邮箱发送相关信息。
     *
     * @param to       目标邮箱
     * @param cc       抄送
     * @param bcc      密送
     * @param from     发件邮箱
     * @param subject  标题
     * @param body     主体
     * @param files    文件
     * @param encoding 邮件编码
     * @throws javax.mail.MessagingException 邮件服务器出错
     */
    public void send(String to, String cc, String bcc, String from,
                     String subject, String body, EmailAttachment[] files,
                     String encoding, EmailAttachment[] images) throws MessagingException {
       this.send(to, cc, bcc, from, subject, body, files, encoding, images, null);
    }

    /**
     * Recipients are set only from non-blank strings, each parsed as a comma-separated list. A
     * blank sender falls back to the configured from address and then to a localized text. The
     * display name is the encoded configured user; if encoding fails, the address is set without a
     * name.
     */
    private void checkValidate(Message msg, String to, String cc, String bcc, String from, String subject, String body, String encoding) throws AddressException, MessagingException {
       if (StringUtils.isNotBlank(to)) {
            msg.setRecipients(Message.RecipientType.TO, parseAndEncodeAddress(to));
        }

        if (StringUtils.isNotBlank(cc)) {
            msg.setRecipients(Message.RecipientType.CC, parseAndEncodeAddress(cc));
        }

        if (StringUtils.isNotBlank(bcc)) {
            msg.setRecipients(Message.RecipientType.BCC, parseAndEncodeAddress(bcc));
        }

        if (StringUtils.isBlank(from)) {
            from = this.getFromEmailAddress();
            if (StringUtils.isBlank(from)) {
                from = InterProviderFactory.getProvider().getLocText("FIne-Core_HTML_Report_Mail_Server");
            }
        }

        try {
            msg.setFrom(new InternetAddress(from, encodeContent(this.getUser())));
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            msg.setFrom(new InternetAddress(from));
        }
    }

    /**
     * Each attachment becomes its own part after the body, named by its encoded file name; a null
     * or empty array adds nothing.
     */
    private void dealWithAttach(EmailAttachment[] files, Multipart mp) throws MessagingException {
        //Deal with attachment
        if (ArrayUtils.isNotEmpty(files)) {
            for (int i = 0; i < files.length; i++) {
                javax.mail.internet.MimeBodyPart attach = new javax.mail.internet.MimeBodyPart();
                DataHandler dh = new DataHandler(files[i].getByteArrayDataSource());

                attach.setDataHandler(dh);

                //setFileName is to Deal with Chinese charset, otherwise Chinese attachment can't be displayed
                attach.setFileName(encodeContent(files[i].getFileName()));
                //文件名交给外部传入
                mp.addBodyPart(attach);
            }
        }
    }


    /**
     * Builds one HTML part holding the body followed by an img tag per image, then one inline part
     * per image, so the HTML part always comes first. One image uses the prefix alone as id; three
     * images use prefix0, prefix1 and prefix2. A given encoding is appended after "text/html;"
     * unchanged, so it must read like "charset=gbk".
     */
    private void dealWithMailContentAttach(EmailAttachment[] files, MimeMultipart mp, String body, String encoding) throws MessagingException {
        //Deal with attachment
        if (ArrayUtils.isNotEmpty(files)) {
            javax.mail.internet.MimeBodyPart attach = new javax.mail.internet.MimeBodyPart();
            //get the contentType String,set the encoding
            String contentType = StringUtils.isEmpty(encoding) ? "text/html;charset=utf-8" : "text/html;" + encoding;
            String contentID = "";
            String content = body;
            String prefix = DEFAULT_NAME + UUID.randomUUID();
            if (files.length == 1) {
                contentID = prefix;
                content = content + "<br /> <img src=\"cid:" + contentID + "\">";
                attach.setContent(content, contentType);
                mp.addBodyPart(attach);
                this.addImagePart(mp, files[0], contentID);
            } else {
                // setContent runs on every pass but each call replaces the last, so the part ends
                // up with the full text of all tags and is added once after the loop.
                for (int i = 0; i < files.length; i++) {
                    contentID = prefix + i;
                    content = content + "<br /> <img src=\"cid:" + contentID + "\">";
                    attach.setContent(content, contentType);
                }
                mp.addBodyPart(attach);
                // Ids are rebuilt with the same prefix and index so each image part matches its
                // img tag above.
                for (int i = 0; i < files.length; i++) {
                    contentID = prefix + i;
                    this.addImagePart(mp, files[i], contentID);
                }
            }
        }
    }

    /**
     * 生成图片组件 添加到附件中
     */
    private void addImagePart(MimeMultipart mp, EmailAttachment file, String contentID) throws MessagingException {
        // Angle brackets in the Content-ID header let the cid: references in the HTML resolve to
        // this part; the file name is always the id with a png extension.
        javax.mail.internet.MimeBodyPart attach = new javax.mail.internet.MimeBodyPart();
        DataHandler dh = new DataHandler(file.getByteArrayDataSource());
        attach.setDataHandler(dh);
        attach.setHeader("Content-ID", "<" + contentID + ">");
        attach.setFileName(contentID + ".png");
        attach.setDisposition("inline");//表明为内嵌图片
        //文件名交给外部传入
        mp.addBodyPart(attach);
    }

    /**
     * 向指定的邮箱发送相关信息。
     *
     * @param to         目标邮箱
     * @param cc         抄送
     * @param bcc        密送
     * @param from       发件邮箱
     * @param subject    标题
     * @param body       主体
     * @param files      文件
     * @param encoding   邮件编码
     * @param images     内嵌图片
     * @param sessionID  会话ID
     * @throws javax.mail.MessagingException 邮件服务器出错
     */
    public void send(String to, String cc, String bcc, String from,
                     String subject, String body, EmailAttachment[] files,
                     String encoding, EmailAttachment[] images, String sessionID) throws MessagingException {
        // Properties come from the cache, and an authenticator is attached only when the
        // mail.password property is non-empty.
        try {
            Properties props = asMailProperties();
            Session session = Session.getInstance(props, StringUtils.isNotEmpty(props.getProperty("mail.password")) ?
                    new MailAuthenticator(props.getProperty("mail.user"), props.getProperty("mail.password")) : null);

            //create a message
            Message msg = new MimeMessage(session);

            checkValidate(msg, to, cc, bcc, from, subject, body, encoding);

            msg.setSubject(encodeContent(subject));
            msg.setSentDate(new Date());

            MimeMultipart mp = new MimeMultipart();

            msg.setContent(mp);

            // Line feeds become <br> because the body is sent as HTML; a null body throws a
            // NullPointerException here, before any record is made.
            body = body.replaceAll("\\n", "<br>");

            // A non-null but empty images array takes the second branch, where
            // dealWithMailContentAttach adds no body part.
            if (images == null) {
                //create and fill the first message part
                javax.mail.internet.MimeBodyPart mbp1 = new javax.mail.internet.MimeBodyPart();
                mbp1.setContent(body, StringUtils.isEmpty(encoding) ? "text/html;charset=utf-8" : "text/html;" + encoding);

                //add the Multipart to the message
                mp.addBodyPart(mbp1);
            } else {
                dealWithMailContentAttach(images, mp, body, encoding);
            }

            //作为附件发送邮件
            dealWithAttach(files, mp);

            // saveChanges brings the headers in line with the content set above before the
            // transport sends the message.
            msg.saveChanges();

            //明确使用smtp协议
            javax.mail.Transport transport = session.getTransport("smtp");

            connect(transport);

            // send the email
            Address[] toAddresses = msg.getRecipients(Message.RecipientType.TO);
            // Any of the three lists is null when its string was blank; empty arrays keep the
            // copies below uniform. With 2 TO, 1 CC and 0 BCC the combined array has 3 entries, TO
            // first.
            if (toAddresses == null) {
                toAddresses = new Address[0];
            }

            Address[] ccAddresses = msg.getRecipients(Message.RecipientType.CC);
            if (ccAddresses == null) {
                ccAddresses = new Address[0];
            }

            Address[] bccAddresses = msg.getRecipients(Message.RecipientType.BCC);
            if (bccAddresses == null) {
                bccAddresses = new Address[0];
            }

            Address[] recipients = new Address[toAddresses.length
                    + ccAddresses.length + bccAddresses.length];

            System.arraycopy(toAddresses, 0, recipients, 0, toAddresses.length);
            System.arraycopy(ccAddresses, 0, recipients, toAddresses.length, ccAddresses.length);
            System.arraycopy(bccAddresses, 0, recipients, toAddresses.length + ccAddresses.length, bccAddresses.length);

            transport.sendMessage(msg, recipients);
            transport.close();
            // Both outcomes are recorded with the TO string as recipient and title and the
            // configured user as sender; a failure is recorded with its message and then rethrown,
            // while other exception types leave no record.
            doRecord(to, to, this.getUser(), body, true, "", sessionID);
        } catch (MessagingException e) {
            doRecord(to, to, this.getUser(), body, false, e.getMessage(), sessionID);
            throw e;
        }
    }

    // 记录邮件发送情况
    @com.fr.record.analyzer.Track
    private EmailMessage doRecord(String to, String title, String from, String content, boolean success, String info, String sessionID) {
        // Builds the EmailMessage returned from this tracked method, carrying the session id,
        // which may be null.
        return EmailMessage.build(to, title, from, "", success, info)
                .withSessionID(sessionID);
    }

    /**
     * A plugin EmailProcessor, when present, takes over encoding entirely; otherwise MimeUtility
     * encodes non-ASCII text as an encoded word and leaves plain ASCII unchanged, and on an
     * encoding error the text is returned as given.
     */
    private String encodeContent(String content) {
        Object obj;
        ExtraClassManagerProvider layerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (layerProvider != null && (obj = layerProvider.getSingle("EmailProcessor")) != null) {
            return ((EmailProcessor) obj).encodeEmailText(content);
        }
        try {
            content = MimeUtility.encodeText(content);
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return content;
    }

    /**
     * Parses the list and re-sets each personal name so it is encoded, with the plugin's charset
     * when one is given or the default otherwise; an unsupported charset is logged and that
     * address stays as parsed.
     */
    private InternetAddress[] parseAndEncodeAddress(String to) throws AddressException {
        Object obj;
        String charset = "";
        ExtraClassManagerProvider layerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (layerProvider != null && (obj = layerProvider.getSingle("EmailProcessor")) != null) {
            charset = ((EmailProcessor) obj).charset();
        }
        InternetAddress[] allAddress = InternetAddress.parse(to);
        for (InternetAddress add : allAddress) {
            try {
                if (StringUtils.isNotEmpty(charset)) {
                    add.setPersonal(add.getPersonal(), charset);
                } else {
                    add.setPersonal(add.getPersonal());
                }
            } catch (UnsupportedEncodingException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }

        return allAddress;
    }

    /**
     * Any exception from the first attempt, not only MessagingException, triggers the explicit
     * retry; a MessagingException from the retry reaches send and is recorded there.
     */
    private void connect(Transport transport) throws MessagingException {
        try {
            transport.connect();
        } catch (Exception e) {
            //transport.connect里面需要显式的传入参数才行，不然会用System.getProperty找properties，经常找不到
            transport.connect(this.getMailHost(), this.getUser(), this.getPassword());
        }
    }

    /**
     * Built once and cached; without an ExtraCore agent the cached Properties stays empty and is
     * still kept until resetMailProperties. Without a plugin processor the default one builds the
     * map.
     */
    private Properties asMailProperties() {
        if (mailProperties == null) {
            mailProperties = new Properties();
            ExtraClassManagerProvider layerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
            if (layerProvider != null) {
                EmailProcessor processor = (EmailProcessor) layerProvider.getSingle("EmailProcessor");
                if (processor == null) {
                    processor = DefaultEmailProcessor.getInstance();
                }
                mailProperties.putAll(processor.loadMailProperties(this.getMailHost(), this.getEncryptionMethod(), this.getPort(), this.getFromEmailAddress(), this.getPassword()));
            }
        }

        return mailProperties;
    }

    /**
     * The next send rebuilds properties from the current configuration.
     */
    public void resetMailProperties() {
        mailProperties = null;
    }

    /**
     * Default property builder used by asMailProperties when no plugin EmailProcessor is
     * registered.
     */
    public static class DefaultEmailProcessor extends AbstractEmailProcessor {
        private static DefaultEmailProcessor instance = null;

        public DefaultEmailProcessor() {
        }

        /**
         * Synchronized, so concurrent first calls create a single instance.
         */
        public static synchronized DefaultEmailProcessor getInstance() {
            if(instance == null) {
                instance = new DefaultEmailProcessor();
            }

            return instance;
        }

        /**
         * The parameter mails is the encryption method: TLS enables STARTTLS, SSL routes the
         * connection through an SSL socket factory on the given port, and any other value leaves
         * plain SMTP. With SSL and port 465, socketFactory.port and smtp.port are both 465.
         */
        public Map<String, Object> loadMailProperties(String mailHost, String mails, String port, String fromEmailAddress, String password) {
            Map<String, Object> props = new HashMap<String, Object>();
            props.put("mail.smtp.host", mailHost);
            if ("TLS".equalsIgnoreCase(mails)) {
                props.put("mail.smtp.starttls.enable", "true");
            } else if ("SSL".equalsIgnoreCase(mails)) {
                props.put("mail.smtp.socketFactory.port", port);
                props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                //如果SSL 这里需要显式设置端口，不然会抛SSLException ssl handshake failed
                props.put("mail.smtp.port", port);
            }
            // send reads mail.user and mail.password back for its authenticator, so the sender
            // address doubles as the login name.
            props.put("mail.user", fromEmailAddress);
            props.put("mail.password", password);
            props.put("mail.smtp.port", port);
            props.put("mail.transport.protocol", "smtp");
            // Authentication is on only when the password is non-empty, matching the authenticator
            // check in send.
            props.put("mail.smtp.auth", String.valueOf(StringUtils.isNotEmpty(password)));
            props.put("mail.smtp.localhost", "127.0.0.1");
            return props;
        }
    }




    /**
     * The password is included as the configuration returns it, without the encoding that writeXML
     * applies.
     */
    public JSONObject createJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("serverName", this.getMailHost());
        jo.put("serverPort", this.getPort());
        jo.put("encryptionMethod", this.getEncryptionMethod());
        jo.put("fromAddress", this.getFromEmailAddress());
        jo.put("userName", this.getUser());
        jo.put("passWord", this.getPassword());
        return jo;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("EmailManager");
        // The password is written through CodeUtils.passwordEncode and decoded by readXML; the
        // other attributes are written as they are.
        writer.attr("mailHost", this.getMailHost())
                .attr("password", CodeUtils.passwordEncode(this
                        .getPassword())).attr("user", this.getUser())
                .attr("fromEmailAddress", this.getFromEmailAddress()).attr("port", this.getPort())
                .attr("encryption", this.getEncryptionMethod());
        writer.end();
    }

    public void readXML(XMLableReader reader) {

        // Only attributes present in the element are applied, so missing ones keep their current
        // configuration; the names must match those written by writeXML.
        if (reader.isAttr()) {
            String tmp = null;
            if ((tmp = reader.getAttrAsString("mailHost", null)) != null) {
                this.setMailHost(tmp);
            }
            if ((tmp = reader.getAttrAsString("fromEmailAddress", null)) != null) {
                this.setFromEmailAddress(tmp);
            }
            if ((tmp = reader.getAttrAsString("password", null)) != null) {
                this.setPassword(CodeUtils.passwordDecode(tmp));
            }
            if ((tmp = reader.getAttrAsString("user", null)) != null) {
                this.setUser(tmp);
            }
            if ((tmp = reader.getAttrAsString("port", null)) != null) {
                this.setPort(tmp);
            }
            if ((tmp = reader.getAttrAsString("encryption", null)) != null) {
                this.setEncryptionMethod(tmp);
            }
        }

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Settings live in EmailServerConfig rather than in this object, so the clone reads and
        // writes the same configuration.
        EmailManager aimclone = (EmailManager) super.clone();
        return aimclone;
    }
}
