package com.fr.stable.web;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.Locale;

/**
 * Where a session was opened from.
 */
public interface WebContextProvider {

    /**
     * @return the remote address of the session
     */
    String getAddress();

    /**
     * Puts the facts of the visit into the JSON object, in the locale's words.
     */
    JSONObject createJSONConfig(Locale locale, JSONObject jo) throws JSONException;
}
