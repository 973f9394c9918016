/*
 * Keeps the most recently constructed plugin instance in a static field so getInstance can return
 * it from anywhere.
 */
package jp.quadevex.ffplug.rcp;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FPlugin extends AbstractUIPlugin {
    private static FPlugin plugin = null;

    public FPlugin() {
        FPlugin.plugin = this;
    }

    public static FPlugin getInstance() {
        return FPlugin.plugin;
    }
}
