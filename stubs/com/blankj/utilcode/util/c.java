// Replacement for a file helper whose name was shortened (c.b): creates the file when it doesn't
// exist. True when the file is there afterwards.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;

public class c {

    private c() {
    }

    public static boolean b(File file) {
        if (file.exists()) {
            return file.isFile();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
