/*
 * Reads the whole file at a path into memory. A missing or unreadable file shows up as an
 * IOException.
 */
package com.valrezo.voice.tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

    public static byte[] readFileByBytes(String filePath) throws IOException {
        return Files.readAllBytes(new File(filePath).toPath());
    }
}
