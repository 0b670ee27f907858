/*
 * Looks up the installer's texts in the messages bundle for the default locale.
 */
package com.install4j.runtime.installer.frontend;

import java.util.ResourceBundle;

public class Messages {

    public static ResourceBundle getMessages() {
        return ResourceBundle.getBundle("com.install4j.runtime.installer.frontend.messages");
    }
}
