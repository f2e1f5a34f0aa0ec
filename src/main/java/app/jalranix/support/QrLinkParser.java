package app.jalranix.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Finds a login link with a QR token in free text and returns it in canonical form.
public abstract class QrLinkParser {
    /**
     * The lookbehind rejects a host glued to other text, such as an email domain; a token longer
     * than 128 characters fails rather than being cut.
     */
    public static final Pattern qrPattern = Pattern.compile("(?<![A-Za-z0-9.@_-])" +
            "(?i:(?:https?://)?(?:www\\.)?" + Pattern.quote("qrlogin.example") +
            "(?::443)?)" + Pattern.quote("/login.html")
            + "\\?(?:[^\\s#]*&)?qr=([A-Za-z0-9_-]{32,128})(?![A-Za-z0-9_-])");
    public static String extractQrUrl(String text) {
        if (text == null) return null;
        Matcher matcher = qrPattern.matcher(text);
        // The result is always https, without www, port or other parameters.
        return matcher.find() ? "https://qrlogin.example/login.html?qr=" + matcher.group(1) : null;
    }

}
