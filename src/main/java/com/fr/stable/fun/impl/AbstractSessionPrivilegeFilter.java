package com.fr.stable.fun.impl;

import com.fr.stable.fun.SessionPrivilegeFilterProvider;
import com.fr.stable.fun.mark.API;

import javax.servlet.http.HttpServletResponse;

/**
 * Level 1
 * 服务器校验sessionID的filter。
 */
@API(level = 1)
public abstract class AbstractSessionPrivilegeFilter extends AbstractProvider implements SessionPrivilegeFilterProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        // Default layer index is -1.
        return -1;
    }
    
    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }

    /**
     * 修改web端sessionId写出到浏览器的名字。
     * 默认采用原sessionID。
     *
     * @param sID session分配给浏览器的id。
     * @return web端encode后写出到浏览器的名字。
     */
    public String encodeSessionID(String sID) {
        // Identity by default, so the browser receives the original session id.
        return sID;
    }

    /**
     * 修改web端encode格式。
     * 默认encode格式没有改变。
     *
	 * @param encode web端encode格式。
     * @return web端encode格式。
     */
    public String encodeCookie(String encode) {
        // Returns the input unchanged; any override must be reversed by decodeCookie, so both are
        // overridden together.
        return encode;
    }

    /**
     * 修改web端encode格式。
     * 默认encode格式没有改变，和encodeCookie()成对，因为encodeCookie会对url中传送的值进行编码。
     *
	 * @param decode web端decode格式。
     * @return web端decode格式。
     */
    public String decodeCookie(String decode) {
        // Identity default that mirrors encodeCookie; a value passed through both comes back
        // unchanged.
        return decode;
    }

    /**
     * 在response里增加验证信息，增加安全性。默认不做任何处理。
     *
	 * @param response 对应的Http response对象。
     */
    public void addSecurityResponseHeader(HttpServletResponse response){
    	
    }

}
