/*
 * Resolves the bundled index.html help page, beside this class, into a URL string.
 */
package help;

public class HelpProvider {

    public static String getHelpURL() {
        return HelpProvider.class.getResource("index.html").toExternalForm();
    }
    
}
