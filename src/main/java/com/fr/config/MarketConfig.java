/*
 * Holds the settings under the MarketConfig namespace in Conf holders: a BBSAttr object, SMS
 * switch and keys, and several cloud operation maintenance values. Every constructed instance
 * registers a FinePassportManager listener. Each login success or logout then runs a
 * Configurations.update worker that clears the SMS and cloud operation maintenance app keys and
 * secrets on the getInstance() instance. The BBS accessors delegate to the held BBSAttr. The token
 * and passport checks derive their answer from stored keys, ids and names.
 */
package com.fr.config;

import com.fr.base.passport.FinePassportListenerAdapter;
import com.fr.base.passport.FinePassportManager;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.FCloneable;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.UUID;

public class MarketConfig extends Configuration implements FCloneable {
    /**
     * Cached by getInstance after the first ConfigContext lookup; volatile so other threads see
     * the published reference.
     */
    private static volatile MarketConfig marketConfig = null;
    private static final String DEFAULT_CLOUD_OPERATION_MAINTENANCE_APP_NAME = "decision";

    private Conf<BBSAttr> bbsAttr = Holders.obj(new BBSAttr(), BBSAttr.class);
    private Conf<Boolean> smsOpen = Holders.simple(false);
    private Conf<String> smsAppKey = Holders.simple("");
    private Conf<String> smsAppSecret = Holders.simple("");
    /**
     * Each new instance gets a fresh random UUID string as its default.
     */
    private Conf<String> cloudOperationMaintenanceId = Holders.simple(UUID.randomUUID().toString());
    private Conf<String> cloudOperationMaintenanceAppName = Holders.simple(DEFAULT_CLOUD_OPERATION_MAINTENANCE_APP_NAME);
    private Conf<Boolean> cloudOperationMaintenanceAvailable = Holders.simple(false);
    private Conf<String> cloudOperationMaintenanceAppKey = Holders.simple("");
    private Conf<String> cloudOperationMaintenanceAppSecret = Holders.simple("");
    private Conf<Boolean> cloudOperationMaintenanceAutoUpload = Holders.simple(false);

    @Override
    public String getNameSpace() {
        return "MarketConfig";
    }

    public static MarketConfig getInstance() {
        if (marketConfig == null) {
            marketConfig = ConfigContext.getConfigInstance(MarketConfig.class);
        }
        return marketConfig;
    }

    /**
     * Every instance built this way adds its own passport listener.
     */
    public MarketConfig() {
        this.registerFinePassportListener();
    }

    private void registerFinePassportListener() {
        FinePassportManager.getInstance().addPassportListener(new FinePassportListenerAdapter() {
            @Override
            public void onLoginSuccess() {
                MarketConfig.this.resetUserInfo();
            }

            @Override
            public void onLogout() {
                MarketConfig.this.resetUserInfo();
            }
        });
    }

    private void resetUserInfo() {
        // The reset runs inside Configurations.update and writes through
        // MarketConfig.getInstance(), so it changes the cached instance even when the listener
        // belongs to another MarketConfig object. targets returns MarketConfig.class as the only
        // class of this update.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                //以下属性随着fine账号的变化而变化
                MarketConfig.getInstance().setSmsAppKey("");
                MarketConfig.getInstance().setSmsAppSecret("");
                MarketConfig.getInstance().setCloudOperationMaintenanceAppKey("");
                MarketConfig.getInstance().setCloudOperationMaintenanceAppSecret("");
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });
    }

    public BBSAttr getBBSAttr() {
        return bbsAttr.get();
    }

    /**
     * Replaces the whole BBSAttr in the holder, unlike the field-level BBS setters below.
     */
    public void setBBsAttr(BBSAttr bbsAttr) {
        this.bbsAttr.set(bbsAttr);
    }

    public boolean isSMSOpen() {
        return smsOpen.get();
    }

    public void setSMSOpen(boolean smsOpen) {
        this.smsOpen.set(smsOpen);
    }

    public String getBbsUsername() {
        return bbsAttr.get().getBbsUsername();
    }

    /**
     * This and the following BBS setters change the BBSAttr object the holder returns, instead of
     * handing a new object to bbsAttr.set. The value lands in that BBSAttr's own holder.
     */
    public void setBbsUsername(String bbsUsername) {
        bbsAttr.get().setBbsUsername(bbsUsername);
    }

    public String getBbsPassword() {
        // Decryption happens inside BBSAttr, so the plain value is returned.
        return bbsAttr.get().getBbsPassword();
    }

    public void setBbsPassword(String bbsPassword) {
        bbsAttr.get().setBbsPassword(bbsPassword);
    }

    public int getBbsUid() {
        return bbsAttr.get().getBbsUid();
    }

    public void setBbsUid(int bbsUid) {
        bbsAttr.get().setBbsUid(bbsUid);
    }

    public String getInShowBBsName() {
        return bbsAttr.get().getInShowBBsName();
    }

    public void setInShowBBsName(String inShowBBsName) {
        bbsAttr.get().setInShowBBsName(inShowBBsName);
    }

    public String getSmsAppKey() {
        return smsAppKey.get();
    }

    public void setSmsAppKey(String smsAppKey) {
        this.smsAppKey.set(smsAppKey);
    }

    public String getSmsAppSecret() {
        return smsAppSecret.get();
    }

    public void setSmsAppSecret(String smsAppSecret) {
        this.smsAppSecret.set(smsAppSecret);
    }

    /**
     * 判断短信设置是否可用.
     *
     * @return true if ak,sk均不为空
     */
    public boolean isSMSAppEnable() {
        // Both values must be non-empty. This gives the same answer as isSMSTokenAvailable, which
        // reads through the getters instead of the holders.
        return StringUtils.isNotEmpty(smsAppKey.get()) && StringUtils.isNotEmpty(smsAppSecret.get());
    }

    public String getCloudOperationMaintenanceId() {
        return this.cloudOperationMaintenanceId.get();
    }

    public void setCloudOperationMaintenanceId(String id) {
        this.cloudOperationMaintenanceId.set(id);
    }

    public String getCloudOperationMaintenanceAppName() {
        return this.cloudOperationMaintenanceAppName.get();
    }

    public void setCloudOperationMaintenanceAppName(String appName) {
        this.cloudOperationMaintenanceAppName.set(appName);
    }

    /**
     * A stored flag set directly, independent of isCloudOperationMaintenanceTokenAvailable.
     */
    public boolean isCloudOperationMaintenanceAvailable() {
        return cloudOperationMaintenanceAvailable.get();
    }

    public void setCloudOperationMaintenanceAvailable(boolean available) {
        this.cloudOperationMaintenanceAvailable.set(available);
    }

    public String getCloudOperationMaintenanceAppKey() {
        return this.cloudOperationMaintenanceAppKey.get();
    }

    public void setCloudOperationMaintenanceAppKey(String authAppKey) {
        this.cloudOperationMaintenanceAppKey.set(authAppKey);
    }

    public String getCloudOperationMaintenanceAppSecret() {
        return this.cloudOperationMaintenanceAppSecret.get();
    }

    public void setCloudOperationMaintenanceAppSecret(String authAppSecret) {
        this.cloudOperationMaintenanceAppSecret.set(authAppSecret);
    }

    public boolean isCloudOperationMaintenanceAutoUpload() {
        return cloudOperationMaintenanceAutoUpload.get();
    }

    public void setCloudOperationMaintenanceAutoUpload(Boolean cloudOperationMaintenanceAutoUpload) {
        this.cloudOperationMaintenanceAutoUpload.set(cloudOperationMaintenanceAutoUpload);
    }

    public boolean isCloudOperationMaintenanceTokenAvailable() {
        // True only when both the cloud operation maintenance app key and secret are non-empty.
        // resetUserInfo undoes this by clearing both on each login or logout.
        return StringUtils.isNotEmpty(this.getCloudOperationMaintenanceAppKey()) && StringUtils.isNotEmpty(this.getCloudOperationMaintenanceAppSecret());
    }

    public boolean isSMSTokenAvailable() {
        return StringUtils.isNotEmpty(this.getSmsAppKey()) && StringUtils.isNotEmpty(this.getSmsAppSecret());
    }

    /**
     * fr 是否绑定FINE 用户
     *
     * @return true if fr 绑定
     */
    public boolean isFinePassportAvailable() {
        // The defaults of bbsUid 0 and an empty username give false. For example, bbsUid 12 with a
        // username gives true, while bbsUid 12 with an empty name still gives false.
        return this.getBbsUid() > 0 && StringUtils.isNotEmpty(this.getBbsUsername());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // After super.clone, each of the ten holders is swapped for its clone, so the copy does
        // not reuse these holder references; exceptions from super.clone propagate.
        MarketConfig marketConfig = (MarketConfig) super.clone();
        marketConfig.bbsAttr = (Conf<BBSAttr>) bbsAttr.clone();
        marketConfig.smsOpen = (Conf<Boolean>) smsOpen.clone();
        marketConfig.smsAppKey = (Conf<String>) smsAppKey.clone();
        marketConfig.smsAppSecret = (Conf<String>) smsAppSecret.clone();
        marketConfig.cloudOperationMaintenanceId = (Conf<String>) cloudOperationMaintenanceId.clone();
        marketConfig.cloudOperationMaintenanceAppName = (Conf<String>) cloudOperationMaintenanceAppName.clone();
        marketConfig.cloudOperationMaintenanceAvailable = (Conf<Boolean>) cloudOperationMaintenanceAvailable.clone();
        marketConfig.cloudOperationMaintenanceAppKey = (Conf<String>) cloudOperationMaintenanceAppKey.clone();
        marketConfig.cloudOperationMaintenanceAppSecret = (Conf<String>) cloudOperationMaintenanceAppSecret.clone();
        marketConfig.cloudOperationMaintenanceAutoUpload = (Conf<Boolean>) cloudOperationMaintenanceAutoUpload.clone();
        return marketConfig;
    }
}
