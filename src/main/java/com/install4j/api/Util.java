package com.install4j.api;

import java.awt.Window;
import java.util.Arrays;

public class Util {

    public static boolean isMacosInstaller() {
        return System.getProperty("os.name").startsWith("Mac");
    }

    /** The wizard window while it shows, else null. */
    public static Window getParentWindow() {
        return Arrays.stream(Window.getWindows()).filter(Window::isShowing).findFirst().orElse(null);
    }
}
