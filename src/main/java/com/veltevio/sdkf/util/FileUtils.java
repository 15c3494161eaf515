/*
 * Reads a whole file as a string, and deletes files or whole directory trees.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    public static String readFile(String path, String charset) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), charset);
    }

    /**
     * 删除文件或目录
     */
    public static void delete(String path) {
        // Children are deleted first because File.delete fails on a non-empty directory. listFiles
        // is null for a plain or missing file, and failed deletes pass silently.
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        file.delete();
    }
}
