package com.install4j.api.context;

public interface WizardContext {

    /** Does what the Next button does. */
    void next();
}
