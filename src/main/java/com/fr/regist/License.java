package com.fr.regist;

/**
 * What a licence grants.
 */
public class License {

    /**
     * @return how many different databases the data connections may reach
     */
    public int maxDataConnectionLevel() {
        return 0;
    }

    /**
     * @return whether the licence grants the function
     */
    public boolean support(FunctionPoint point) {
        return false;
    }
}
