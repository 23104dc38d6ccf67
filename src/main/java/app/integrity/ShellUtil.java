package app.integrity;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ShellUtil {
    /**
     * Any exception, including an IOException from exec, yields null.
     */
    public static String runCommand(String command) {
        try {
            return runCommandOrThrow(command);
        } catch (Exception e) {
            return null;
        }
    }

    public static String runCommandOrThrow(String command) throws IOException {
        InputStream inputStream = exec2(command);
        if (inputStream != null) {
            return readOutput(inputStream);
        }
        return null;
    }

    public static InputStream exec2(String command) throws IOException {
        Process exec = Runtime.getRuntime().exec(command);
        if (exec == null) {
            return null;
        }
        // The command gets no input: closing its stdin ends one that would wait for it.
        exec.getOutputStream().close();
        return exec.getInputStream();
    }

    public static String readOutput(InputStream inputStream) {
        // The whole output is read as one token and trimmed; empty output throws
        // NoSuchElementException, which yields null. Closing the scanner closes the stream.
        try (Scanner scanner = new Scanner(inputStream)) {
            return scanner.useDelimiter(ByteCodec.decode("D7EB")).next().trim();
        } catch (NoSuchElementException e) {
            return null;
        }
    }
}
