/*
 * Asks one question per call on standard output and reads one answer line from standard input,
 * using the default for a blank answer.
 */
package com.install4j.api.screens;

import com.install4j.api.context.UserCanceledException;

import java.io.*;

public class Console {

    public String askString(String message, String defaultValue) throws UserCanceledException {
        System.out.print(defaultValue == null ? message + " " : message + " [" + defaultValue + "] ");
        System.out.flush();
        // Unbuffered, so that the next reader gets the next line.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        try {
            while ((b = System.in.read()) >= 0 && b != '\n') {
                line.write(b);
            }
        } catch (IOException e) {
            throw new UserCanceledException();
        }
        // End of input before any byte cancels, but a last line without a newline still counts, so
        // input abc followed by end of input returns abc; trim also drops a trailing carriage
        // return.
        if (b < 0 && line.size() == 0) {
            throw new UserCanceledException();
        }
        String answer = line.toString().trim();
        return answer.isEmpty() ? defaultValue : answer;
    }

    public void println(String text) {
        System.out.println(text);
    }
}
