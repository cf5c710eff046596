/*
 * Holds the process-wide providers for general, client and designer locale text in static fields,
 * each starting at its interface's DEFAULT. Register calls replace a provider, get calls return
 * the current one, and clear puts all three back to their defaults.
 */
package com.fr.locale;

/**
 * 获取和注册provider
 * 
 */
public class InterProviderFactory {
    private static InterProvider provider = InterProvider.DEFAULT;
    private static ClientI18nProvider clientI18nProvider = ClientI18nProvider.DEFAULT;
    private static DesignI18nProvider designI18nProvider = DesignI18nProvider.DEFAULT;

    /**
     * 获取注册的provider
     *
     * @return provider
     */
    public static InterProvider getProvider() {
        return provider;
    }

    /**
     * 将构建的provider注册进去，null会被忽略
     *
     * @param provider 构建的provider
     */
    public static void registerProvider(InterProvider provider) {
        // A null argument is ignored so the field is never null; the other two register methods
        // use the same guard.
        if (provider != null) {
            InterProviderFactory.provider = provider;
        }
    }

    public static ClientI18nProvider getClientProvider() {
        return clientI18nProvider;
    }

    public static void registerClientProvider(ClientI18nProvider clientI18nProvider) {
        if (clientI18nProvider != null) {
            InterProviderFactory.clientI18nProvider = clientI18nProvider;
        }
    }

    public static DesignI18nProvider getDesignI18nProvider() {
        return designI18nProvider;
    }

    public static void registerDesignI18nProvider(DesignI18nProvider designI18nProvider) {
        if (designI18nProvider != null) {
            InterProviderFactory.designI18nProvider = designI18nProvider;
        }
    }

    /**
     * Restores all three fallbacks at once, including any provider that was registered separately.
     */
    public static void clear(){
        provider = InterProvider.DEFAULT;
        clientI18nProvider = ClientI18nProvider.DEFAULT;
        designI18nProvider = DesignI18nProvider.DEFAULT;
    }
}
