/*
 * Builds log messages by replacing each unescaped "{}", left to right, with String.valueOf of the
 * next argument. It returns the text together with a trailing Throwable argument that no
 * placeholder used.
 */
package com.fr.general.log;

/**
 * Fills "{}" placeholders in order with the given arguments; "\{}" stays a literal "{}".
 */
public class MessageFormatter {

    private static final String DELIM = "{}";

    public static FormattingTuple arrayFormat(String pattern, Object[] args) {
        // With a null pattern or no arguments, the pattern comes back unchanged; a Throwable given
        // as the last argument is still reported.
        if (pattern == null || args == null || args.length == 0) {
            return new FormattingTuple(pattern, lastThrowable(args));
        }
        // The capacity allows about 16 extra characters per argument; StringBuilder grows past
        // that when it needs to.
        StringBuilder sb = new StringBuilder(pattern.length() + 16 * args.length);
        int from = 0;
        int used = 0;
        while (used < args.length) {
            int at = pattern.indexOf(DELIM, from);
            if (at < 0) {
                break;
            }
            // A backslash right before "{}" escapes it: the backslash is dropped, "{}" is kept,
            // and no argument is used. A "{}" at index 0 cannot be escaped.
            if (at > 0 && pattern.charAt(at - 1) == '\\') {
                sb.append(pattern, from, at - 1).append(DELIM);
                from = at + DELIM.length();
                continue;
            }
            sb.append(pattern, from, at).append(String.valueOf(args[used++]));
            from = at + DELIM.length();
        }
        // Once the arguments run out, the rest of the pattern is copied verbatim, so a later "\{}"
        // keeps its backslash and any extra "{}" stays literal.
        sb.append(pattern.substring(from));
        // Example: "a {}" with ("x", ex) gives "a x" and throwable ex. "a {} {}" with the same
        // arguments prints ex's text and reports no throwable.
        Throwable throwable = used < args.length ? lastThrowable(args) : null;
        return new FormattingTuple(sb.toString(), throwable);
    }

    private static Throwable lastThrowable(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        Object last = args[args.length - 1];
        return last instanceof Throwable ? (Throwable) last : null;
    }

    /**
     * The filled message, and a throwable left over as the last argument, if any.
     */
    public static class FormattingTuple {
        private final String message;
        private final Throwable throwable;

        FormattingTuple(String message, Throwable throwable) {
            this.message = message;
            this.throwable = throwable;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
