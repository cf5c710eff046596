/*
 * Holds which LicenseType authorises the licence, together with a server address, app key and app
 * secret key, and round-trips them as attributes of a LicenceAuthorizeConfig tag. The type
 * defaults to File, and setType maps null back to File, so the type checks and getType never see
 * null.
 */
package com.fr.base.regist;

import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 网站授权
 */
public class LicenceAuthorizeConfig implements XMLable {

    public static final String XML_TAG = "LicenceAuthorizeConfig";

    private LicenseType type = LicenseType.File;
    private String serverAddress = StringUtils.EMPTY;
    private String appKey = StringUtils.EMPTY;
    private String appSecretKey = StringUtils.EMPTY;

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Missing attributes fall back to File and empty strings; a type attribute that names
            // no LicenseType constant makes valueOf throw IllegalArgumentException.
            setType(LicenseType.valueOf(reader.getAttrAsString("type", "File")));
            setServerAddress(reader.getAttrAsString("serverAddress", StringUtils.EMPTY));
            setAppKey(reader.getAttrAsString("appKey", StringUtils.EMPTY));
            setAppSecretKey(reader.getAttrAsString("appSecretKey", StringUtils.EMPTY));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("type", type.toString())
                .attr("serverAddress", serverAddress)
                .attr("appKey", appKey)
                .attr("appSecretKey", appSecretKey)
                .end();
    }

    public Object clone() throws CloneNotSupportedException {
        // Fields are assigned again through the setters, so the null-to-File rule of setType also
        // applies to the copy.
        LicenceAuthorizeConfig config = (LicenceAuthorizeConfig) super.clone();
        config.setServerAddress(serverAddress);
        config.setAppKey(appKey);
        config.setAppSecretKey(appSecretKey);
        config.setType(type);
        return config;
    }

    /**
     * Because type always holds a single non-null constant, at most one of the four isUse checks
     * is true at a time.
     */
    public boolean isUseFile(){
        return type == LicenseType.File;
    }

    public boolean isUseDongle(){
        return type == LicenseType.Dongle;
    }

    public boolean isUsePrivateServer(){
        return type == LicenseType.PrivateServer;
    }

    public boolean isUsePublicServer(){
        return type == LicenseType.PublicServer;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public void setType(LicenseType type) {
        if (type == null){
            type = LicenseType.File;
        }
        this.type = type;
    }

    /**
     * Returns the constant's toString, the same text writeXML stores in the type attribute.
     */
    public String getType() {
        return type.toString();
    }

}
