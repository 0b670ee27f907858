/*
 * Signals a canceled question: console input ended, or a dialog closed.
 */
package com.install4j.api.context;

public class UserCanceledException extends Exception {
}
