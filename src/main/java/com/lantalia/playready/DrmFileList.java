/*
 * Lists a directory's entries as File objects, as names, or as FileInfo snapshots. Each listing
 * method returns an empty array rather than null when the path is not a directory or cannot be
 * listed.
 */
package com.lantalia.playready;

import java.io.File;

class DrmFileList {
    /**
     * Copies the name, absolute path, size and directory flag at construction, so later changes to
     * the file are not reflected.
     */
    static class FileInfo {

        private File file;
        private String name;
        private String path;
        private long size;
        private boolean isDirectory;

        FileInfo(File file) {
            this.file = file;
            name = file.getName();
            path = file.getAbsolutePath();
            size = file.length();
            isDirectory = file.isDirectory();
        }

        File getFile() {
            return file;
        }

        String getName() {
            return name;
        }

        String getPath() {
            return path;
        }

        long getSize() {
            return size;
        }

        boolean isDirectory() {
            return isDirectory;
        }

        @Override
        public String toString() {
            return name + " (" + size + (isDirectory ? ", directory" : "") + ", " + path + ")";
        }
    }

    /**
     * Builds on getFileList, so it inherits that method's empty-array result and its entry order.
     */
    static FileInfo[] getFileInfoList(String path) {
        File[] list = getFileList(path);
        FileInfo[] infoList = new FileInfo[list.length];

        for (int i = 0; i < list.length; i++) {
            infoList[i] = new FileInfo(list[i]);
        }
        return infoList;
    }

    static File[] getFileList(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] list = dir.listFiles();
            // listFiles returns null on an I/O error even for a directory; substituting an empty
            // array keeps callers free of null checks.
            if (list == null) {
                list = new File[0];
            }
            return list;
        } else {
            return new File[0];
        }
    }

    static String[] getFileNameList(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] list = dir.list();
            // Same null handling as getFileList, for the name-only listing.
            if (list == null) {
                list = new String[0];
            }
            return list;
        } else {
            return new String[0];
        }
    }
}
