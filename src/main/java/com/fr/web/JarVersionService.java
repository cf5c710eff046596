/*
 * Serves the "jarversion" operation by writing the server's build number as plain text, through
 * one lazily created shared instance from getInstance.
 */
package com.fr.web;

import com.fr.base.ServerConfig;
import com.fr.general.GeneralUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.fun.impl.NoSessionIDOPService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取服务器版本信息的jarversion服务。
 *
 */
public class JarVersionService extends NoSessionIDOPService {
    private static final String JAR_VERSION = "jarversion";
    public static final String TEST_VERSION = "Test Version";

    private static JarVersionService jarVersionService = null;



    public static JarVersionService getInstance() {
        if (jarVersionService == null) {
            jarVersionService = new JarVersionService();
        }
        return jarVersionService;
    }


    public String actionOP() {

        return JAR_VERSION;
    }

    /**
     * 获取版本号。
     *
     * @param req  请求。
     * @param res  响应。
     * @throws Exception 写响应流异常。
     */
    @Override
    public void process(HttpServletRequest req, HttpServletResponse res)
            throws Exception {

        String buildNO = GeneralUtils.readBuildNO();
        // When the value read equals the localized no-build message, the fixed TEST_VERSION label
        // is sent instead.
        if (InterProviderFactory.getProvider().getLocText("Fine-Core_Basic_About_No_Build").equals(buildNO)) {
            buildNO = TEST_VERSION;
        }
        String charSet = ServerConfig.getInstance().getServerCharset();

        String jarVersion = new String(buildNO.getBytes(charSet));
        // The same server charset names the content type and encodes the body, so the client
        // decodes the bytes with the charset they were written in.
        res.setContentType("text/plain;charset=" + charSet);
        res.getOutputStream().write(jarVersion.getBytes(charSet));
    }
}
