/*
 * Keeps mail server settings as Identifier-tagged Conf holders on a configuration obtained through
 * ConfigContext: host, user, password, from and to addresses, port and encryption method.
 * getInstance caches that instance on the first call. setMailHost normalizes the casing of an SMTP
 * marker, and the password passes through SecurityToolbox on set and get.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.security.SecurityToolbox;
import com.fr.stable.FCloneable;
import com.fr.stable.StringUtils;

/**
 * Email Configuration
 */
public class EmailServerConfig extends DefaultConfiguration implements FCloneable {
    private static volatile EmailServerConfig emailConfig = null;

    private static final String EMAIL_MARK = "SMTP";
    private static final int EMAIL_MARK_LENGTH = EMAIL_MARK.length();

    @Identifier("mailHost")
    private Conf<String> mailHost = Holders.simple("");
    @Identifier("user")
    private Conf<String> user = Holders.simple("");
    /**
     * Null by default; the setter stores only what SecurityToolbox.encrypt returns.
     */
    @Identifier("password")
    private Conf<String> password = Holders.simple(null);
    @Identifier("fromEmailAddress")
    private Conf<String> fromEmailAddress = Holders.simple("");
    @Identifier("toEmailAddress")
    private Conf<String> toEmailAddress = Holders.simple("");
    @Identifier("port")
    private Conf<String> port = Holders.simple("25");
    @Identifier("encryption")
    private Conf<String> encryption = Holders.simple("TLS");

    public static EmailServerConfig getInstance() {
        // Looked up once and then reused; later calls return the cached reference without asking
        // ConfigContext again.
        if (emailConfig == null) {
            emailConfig = ConfigContext.getConfigInstance(EmailServerConfig.class);
        }
        return emailConfig;
    }

    //端口号默认是25
    public String getPort() {
        return port.get();
    }

    public void setPort(String port) {
        this.port.set(port);
    }

    //加密方式
    public String getEncryptionMethod() {
        return encryption.get();
    }

    public void setEncryptionMethod(String encryptionMethod) {
        this.encryption.set(encryptionMethod);
    }

    public String getMailHost() {
        return mailHost.get();
    }

    public void setMailHost(String mailHost) {
        // An exact-case SMTP is kept as typed. Otherwise the first case-insensitive match is
        // upper-cased, provided something follows it. Example: smtp.host finds smtp at index 0, 9
        // > 4, so it becomes SMTP.host. mail.smtp finds index 5, but 9 > 9 fails, so it is stored
        // unchanged.
        if (mailHost.contains(EMAIL_MARK)) {
            this.mailHost.set(mailHost);
        } else {
            int indexOf = mailHost.toUpperCase().indexOf(EMAIL_MARK);
            if (mailHost.length() > (indexOf + EMAIL_MARK_LENGTH) && indexOf != -1) {
                // Takes the exact spelling of the match, such as Smtp, so replaceAll rewrites only
                // occurrences with that same casing.
                String EMAIL_MARK_UPPER = mailHost.substring(indexOf, indexOf + EMAIL_MARK_LENGTH);
                this.mailHost.set(mailHost.replaceAll(EMAIL_MARK_UPPER, EMAIL_MARK_UPPER.toUpperCase()));
            } else {
                this.mailHost.set(mailHost);
            }
        }
    }

    public String getUser() {
        return user.get();
    }

    public void setUser(String user) {
        this.user.set(user);
    }

    public String getPassword() {
        return SecurityToolbox.decrypt(password.get());
    }

    public void setPassword(String password) {
        this.password.set(SecurityToolbox.encrypt(password));
    }

    public String getFromEmailAddress() {
        return fromEmailAddress.get();
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress.set(fromEmailAddress);
    }


    public String getToEmailAddress() {
        return toEmailAddress.get();
    }

    public void setToEmailAddress(String toEmailAddress) {
        this.toEmailAddress.set(toEmailAddress);
    }

    public boolean isEmailConfigValid() {
        // Only the user is checked; host, port and password may still be empty.
        return StringUtils.isNotBlank(user.get());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each of the seven holders is replaced with its clone after super.clone; a
        // CloneNotSupportedException from either step propagates to the caller.
        EmailServerConfig emailServerConfig = (EmailServerConfig) super.clone();
        emailServerConfig.mailHost = (Conf<String>) mailHost.clone();
        emailServerConfig.user = (Conf<String>) user.clone();
        emailServerConfig.password = (Conf<String>) password.clone();
        emailServerConfig.fromEmailAddress = (Conf<String>) fromEmailAddress.clone();
        emailServerConfig.port = (Conf<String>) port.clone();
        emailServerConfig.encryption = (Conf<String>) encryption.clone();
        emailServerConfig.toEmailAddress = (Conf<String>) toEmailAddress.clone();
        return emailServerConfig;
    }
}
