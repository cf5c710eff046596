/*
 * Maps error messages to hint text read from files in the solution folder under the environment
 * home. keyword.properties maps substrings of an error to tokens, and solution_<locale>.properties
 * maps tokens to hints for one locale. Loading a locale's file also adds each of its keys as a
 * keyword mapped to itself. findSolution scans the keywords against the error and returns the
 * first hint found, falling back to the common operator's default tip.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.general.GeneralContext;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class SolutionCenter {

    private final static String FOLDER_NAME = "solution";
    private final static String KEYWORD_NAME = "keyword.properties";
    private static SolutionCenter solutionCenter;
    /**
     * Keyword-to-token map; HashMap iteration order decides which keyword wins when an error
     * contains several.
     */
    private Map<String, String> keywordCache;
    /**
     * Bundles by locale. A locale whose file failed to load is never stored, so cacheSolution
     * retries it on each findSolution call.
     */
    private Map<Locale, ResourceBundle> solutionCache;

    public static SolutionCenter getInstance() {
        if (solutionCenter == null) {
            solutionCenter = new SolutionCenter();
        }
        return solutionCenter;
    }

    private SolutionCenter() {
        initCache();
    }

    public String findSolution(String error, Locale locale) {
        String defaultSolutionTip = FRContext.getCommonOperator().getDefaultSolutionTip();
        // An empty default tip also returns at once, so no keyword scan runs.
        if (StringUtils.isEmpty(error) || StringUtils.isEmpty(defaultSolutionTip)) {
            return defaultSolutionTip;
        }

        if (!this.solutionCache.containsKey(locale)) {
            this.cacheSolution(locale);
        }
        for (Map.Entry<String, String> entry : keywordCache.entrySet()) {
            if (error.indexOf(entry.getKey()) == -1) {
                continue;
            }
            String token = entry.getValue();
            ResourceBundle res = this.solutionCache.get(locale);
            if (res != null && res.containsKey(token)) {
                String name = res.getString(token);
                // A matching token whose value is empty ends the search with the default tip
                // rather than trying later keywords.
                return StringUtils.isEmpty(name) ? defaultSolutionTip : name;
            }
        }
        return defaultSolutionTip;
    }

    private void initCache() {
        Properties properties = new Properties();
        try {
            String keywordDir = StableUtils.pathJoin(ProductConstants.getEnvHome(), FOLDER_NAME, KEYWORD_NAME);
            // If the keyword file is missing or unreadable, the keyword map holds only the tokens
            // added from loaded bundles.
            if (new File(keywordDir).exists()) {
                FileInputStream in = new FileInputStream(keywordDir);
                properties.load(new InputStreamReader(in, "UTF-8"));
                in.close();
            }
        } catch (Exception ignore) {
        }
        // Properties is a Hashtable of Object pairs; the raw cast copies its entries into a String
        // map.
        keywordCache = new HashMap<String, String>((Map) properties);
        solutionCache = new HashMap<Locale, ResourceBundle>();
        this.cacheSolution(GeneralContext.getLocale());
    }

    private void cacheSolution(Locale currentLocale) {
        if (this.solutionCache.containsKey(currentLocale)) {
            return;
        }
        String solutionName = "solution_" + currentLocale.toString() + ".properties";
        String key = StableUtils.pathJoin(ProductConstants.getEnvHome(), FOLDER_NAME, solutionName);
        try {
            ResourceBundle res = new PropertyResourceBundle(new FileInputStream(key)); // 本地资源文件
            this.solutionCache.put(currentLocale, res);
            Enumeration tokens = res.getKeys();
            while (tokens.hasMoreElements()) {
                String token = (String) tokens.nextElement();
                this.keywordCache.put(token, token);
            }
        } catch (Exception ignore) {
        }
    }
}
