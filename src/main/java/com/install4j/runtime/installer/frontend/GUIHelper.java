/*
 * Asks the user through a Swing dialog when a parent window is given and on the console otherwise,
 * so callers serve both front ends with one call.
 */
package com.install4j.runtime.installer.frontend;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;

import java.awt.Window;

import javax.swing.JOptionPane;

/** Dialogs, or console questions when no window shows. */
public class GUIHelper {

    public static void showMessage(Window parent, String message, int messageType) {
        if (parent == null) {
            System.out.println(message);
        } else {
            JOptionPane.showMessageDialog(parent, message, null, messageType);
        }
    }

    public static int showOptionDialog(Window parent, String message, String[] options, int messageType) throws UserCanceledException {
        if (parent != null) {
            int index = JOptionPane.showOptionDialog(parent, message, null, JOptionPane.DEFAULT_OPTION, messageType, null, options, options[0]);
            // A closed dialog returns -1 and counts as cancel.
            if (index < 0) {
                throw new UserCanceledException();
            }
            return index;
        }
        String question = message + " (" + String.join("/", options) + ")";
        // Asks until an answer equals an option ignoring case, so for options Yes and No the
        // answer yes returns 0. A blank answer comes back as null and asks again.
        while (true) {
            String answer = new Console().askString(question, null);
            for (int i = 0; i < options.length; i++) {
                if (options[i].equalsIgnoreCase(answer)) {
                    return i;
                }
            }
        }
    }
}
