/*
 * Extracts one named zip entry into a directory, flattened to the entry's last path segment. It
 * reports success as a Result flag instead of throwing.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static class Result {
        public final boolean success;

        Result(boolean success) {
            this.success = success;
        }
    }

    /**
     * 解压zip中的一个文件到destDir, under the entry's file name. Without overwrite, a file already
     * in destDir is kept.
     */
    public static Result extract(File zip, String destDir, String entryName, boolean overwrite) {
        // Entry lib/arm64-v8a/libx.so with destDir d gives d/libx.so, so entries that share a file
        // name land on the same target.
        File target = new File(destDir, new File(entryName).getName());
        // Returns true here without opening the zip, even if the entry is absent.
        if (!overwrite && target.exists()) {
            return new Result(true);
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return new Result(false);
            }
            // Creates destDir if needed; REPLACE_EXISTING lets an overwrite replace an old file.
            target.getParentFile().mkdirs();
            try (InputStream in = zipFile.getInputStream(entry)) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return new Result(true);
        } catch (Exception e) {
            e.printStackTrace();
            return new Result(false);
        }
    }
}
