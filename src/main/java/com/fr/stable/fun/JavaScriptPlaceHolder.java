/*
 * Providers return the markup for a page's place holder; ScriptTag builds one script element from
 * a source path.
 */
package com.fr.stable.fun;

/**
 * Puts scripts into the place holder of a page.
 */
public interface JavaScriptPlaceHolder extends Provider {

    /**
     * @return the tags written in place of the holder
     */
    String placeHolderContent();

    /**
     * A script the page loads from a path.
     */
    class ScriptTag {

        private final String src;

        public ScriptTag(String src) {
            this.src = src;
        }

        /**
         * The path goes between double quotes as given, so it must not contain a double quote
         * itself.
         */
        public String toTag() {
            return "<script type=\"text/javascript\" src=\"" + src + "\"></script>";
        }
    }
}
