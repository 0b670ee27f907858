/*
 * Filters response files down to the variable names registered in a static set.
 */
package com.install4j.runtime.installer;

import java.io.*;
import java.util.*;

public class InstallerVariables {

    private static final Set<String> responseFileVariables = new HashSet<>();

    public static void registerResponseFileVariable(String name) {
        responseFileVariables.add(name);
    }

    /** Reads a response file; only the registered variables are kept. */
    public static Properties readResponseFile(File file) throws IOException {
        Properties variables = new Properties();
        try (Reader reader = new FileReader(file)) {
            variables.load(reader);
        }
        // With only sys.installationDir registered, a file holding it and other=1 yields just
        // sys.installationDir.
        variables.keySet().retainAll(responseFileVariables);
        return variables;
    }
}
