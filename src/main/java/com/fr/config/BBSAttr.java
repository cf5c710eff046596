/*
 * Holds a username, password, bbsUid, inShowBBsName and login type, each in its own Conf holder,
 * and maps part of that record to and from one BBSAttr XML element. The password setter encrypts
 * with SecurityToolbox and the getter decrypts. readXML goes through that setter, so a loaded
 * password is held encrypted too.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.security.SecurityToolbox;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class BBSAttr extends UniqueKey implements XMLable {
    private static final String TAG_BBS = "BBSAttr";

    private Conf<String> bbsUsername = Holders.simple("");
    private Conf<String> bbsPassword = Holders.simple(null);
    private Conf<Integer> bbsUid = Holders.simple(0);
    private Conf<String> inShowBBsName = Holders.simple("");
    /**
     * Stores the type's code string, not the enum, so it can be written as a plain XML attribute
     * and mapped back through FinePassportLoginType.get.
     */
    private Conf<String> loginType = Holders.simple(FinePassportLoginType.DEFAULT.getType());

    public String getBbsUsername() {
        return bbsUsername.get();
    }

    public void setBbsUsername(String bbsUsername) {
        this.bbsUsername.set(bbsUsername);
    }

    public String getBbsPassword() {
        return SecurityToolbox.decrypt(bbsPassword.get());

    }

    public void setBbsPassword(String bbsPassword) {
        this.bbsPassword.set(SecurityToolbox.encrypt(bbsPassword));
    }

    public int getBbsUid() {
        return bbsUid.get();
    }

    public void setBbsUid(int bbsUid) {
        this.bbsUid.set(bbsUid);
    }

    public String getInShowBBsName() {
        return inShowBBsName.get();
    }

    public void setInShowBBsName(String inShowBBsName) {
        this.inShowBBsName.set(inShowBBsName);
    }

    public FinePassportLoginType getLoginType() {
        return FinePassportLoginType.get(loginType.get());
    }

    public void setLoginType(FinePassportLoginType loginType) {
        this.loginType.set(loginType.getType());
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only a child element named BBSAttr is consumed, and a missing attribute falls back to an
        // empty string; bbsUid and inShowBBsName are not part of the XML form.
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if (TAG_BBS.equals(name)) {
                this.setBbsPassword(reader.getAttrAsString("bbsPassword", ""));
                this.bbsUsername.set(reader.getAttrAsString("bbsUsername", ""));
                this.loginType.set(reader.getAttrAsString("loginType", ""));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(TAG_BBS);
        writer.attr("bbsUsername", getBbsUsername());
        writer.attr("bbsPassword", getBbsPassword());
        writer.attr("loginType", loginType.get());
        writer.end();
    }

    @Override
    public Object clone() {
        Object o;
        try {
            // Gives the copy a cloned holder for each of the five fields, so a set on the copy
            // does not go through this object's holders. The checked exception is rethrown
            // unchecked because this clone declares none.
            final BBSAttr bbsAttr = (BBSAttr) super.clone();
            bbsAttr.bbsPassword = (Conf<String>) this.bbsPassword.clone();
            bbsAttr.bbsUid = (Conf<Integer>) this.bbsUid.clone();
            bbsAttr.bbsUsername = (Conf<String>) this.bbsUsername.clone();
            bbsAttr.loginType = (Conf<String>) this.loginType.clone();
            bbsAttr.inShowBBsName = (Conf<String>) this.inShowBBsName.clone();
            o = bbsAttr;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return o;
    }
}
