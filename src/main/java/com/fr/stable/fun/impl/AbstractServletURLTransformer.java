/*
 * Base servlet URL transformer that leaves every servlet path unchanged: it accepts every request,
 * never resets icon CSS, and each prefix method returns the servletPath it was given, so a
 * subclass overrides only the cases it must rewrite.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.CheckOut;
import com.fr.stable.fun.ServletURLTransformer;
import com.fr.stable.fun.mark.API;
import com.fr.stable.web.BrowserProvider;

import javax.servlet.http.HttpServletRequest;

/**
 * 转换所有与servlet相关的url.
 * 用于重组请求url中与servletPath相关的部分。
 */
@API(level = 1)
public abstract class AbstractServletURLTransformer extends AbstractProvider implements ServletURLTransformer {

	@Override
	public String mark4Provider() {
	    return getClass().getName();
    }
    
    /**
     * 现在是等级1
     */
    @Override
    public int currentAPILevel() {
    	return 1;
    }
    
    /**
     * 不同的服务器满足相应的需求
     *
     * @param req 当前请求，默认全部接受
     */
	@Override
	public boolean accept(HttpServletRequest req) {
		// Returns true for every request, so the methods below are used for all servers unless a
		// subclass limits this.
		return true;
	}
    
    /**
     * 决定是否需要过滤工具栏图标路径里的servlet前缀
     */
    @Override
    public boolean shouldResetIconCss(String servletPath, BrowserProvider browser) {
    	// False, so by default icon CSS paths keep their servlet prefix.
    	return false;
    }
    
    /**
     * 工具栏图标路径：修改servlet路径
     */
	@Override
    public String prefixForImage(String servletPath, String url) {
		// Ignores url; prefixForImage("/webroot/decision", anything) returns "/webroot/decision".
		return servletPath;
	}
    
    /**
     * 资源文件加载：修改servlet路径
     */
	@Override
	public String prefixForResource(String servletPath, CheckOut co) {
		// The CheckOut argument is not read, so the resource prefix is the input path.
		return servletPath;
	}
    
    /**
     * 资源文件输出：修改servlet路径
     */
	@Override
    public String prefixForWrite(String servletPath, Object encryptKey, String replaceStr) {
        // encryptKey and replaceStr are ignored; only servletPath is returned.
        return servletPath;
    }

}
