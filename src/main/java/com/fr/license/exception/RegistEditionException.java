/*
 * Exception raised when a feature point is not covered by the license. Its message joins localized
 * text with the feature name and optional detail. For AJAX callers it can also be rendered as a
 * JSON object.
 */
package com.fr.license.exception;

import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FunctionPoint;
import com.fr.stable.StringUtils;

/**
 * 功能点没有支持时通用异常
 */
public class RegistEditionException extends RuntimeException {

    private boolean isAjax = false;
    private FunctionPoint func;


    public RegistEditionException(FunctionPoint func) {
        this(func, false);
    }

    public RegistEditionException(FunctionPoint func, boolean isAjax) {
        this(func, isAjax, "");
    }

    public RegistEditionException(FunctionPoint func, boolean isAjax, String exInfo) {
        // For example, with a blank exInfo the message is "<localized text>——<feature name>";
        // otherwise ", <exInfo>" is appended.
        super(InterProviderFactory.getProvider().getLocText("Fine-Engine_You_Are_Using_Unregisted_Function") + "——" + func + (StringUtils.isBlank(exInfo) ? "" : ", " + exInfo));
        this.func = func;
        this.isAjax = isAjax;
    }

    public boolean isAjax() {
        return isAjax;
    }

    public FunctionPoint getFunc() {
        return func;
    }

    /**
     * Returns an empty object when isAjax is false; otherwise it returns exception "FAILPASS" plus
     * the feature name when func is non-null.
     */
    public JSONObject handleAjax() {
        JSONObject jo = JSONFactory.createJSON(JSON.OBJECT);
        if (isAjax) {
            try {
                jo.put("exception", "FAILPASS");
                if(func != null) {
                    jo.put("func", func.toString());
                }
            } catch (Exception ignore) {
                // A failing put is logged, and whatever was already added is still returned.
                FineLoggerFactory.getLogger().error(ignore.getMessage());
            }
        }
        return jo;
    }
}
