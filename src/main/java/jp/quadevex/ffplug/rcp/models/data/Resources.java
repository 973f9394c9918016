/*
 * Looks up display strings in one resource bundle loaded once at class initialization; a missing
 * key comes back wrapped in exclamation marks, so "a.b" returns "!a.b!".
 */
package jp.quadevex.ffplug.rcp.models.data;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resourceユーティリティ
 */
public class Resources {
    private final static String BUNDLE_NAME = "jp.quadevex.ffplug.rcp.models.data.resources"; //$NON-NLS-1$

    private final static ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Resources() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
