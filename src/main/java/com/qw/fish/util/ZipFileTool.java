/*
 * Turns an archive entry name into its File under the extraction folder, leaving the file itself
 * for the caller to create and write.
 */
package com.qw.fish.util;

import java.io.File;

public class ZipFileTool {

    // 压缩包条目在目标目录下对应的文件，并建好压缩包未列出的上级目录
    public static File getRealFileName(String folderPath, String entryName) {
        File file = new File(folderPath, entryName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
