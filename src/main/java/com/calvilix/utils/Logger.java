/*
 * Appends timestamped text entries to one log file in a fixed folder under external storage. init
 * creates the folder and file up front, and appendLog re-creates the file through checkLogFile if
 * it has gone missing. Each method rebuilds the path from the two static fields. Exceptions are
 * printed and swallowed, so callers get no sign that logging failed.
 */
package com.calvilix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Logger {

    private static String folderName = "CalviLix";
    private static String fileName = "log.txt";

    /**
     * this method will create the log folder and log file if not created
     */
    public static void init () {

        File logFolder = new File(Environment.getExternalStorageDirectory() + File.separator + folderName);
        try {
            if (!logFolder.exists()) {
                // mkdirs also creates any missing parent directories.
                logFolder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File logFile = new File(Environment.getExternalStorageDirectory() + File.separator + folderName, fileName);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * this method will check if the log file is present or not, creating it if missing
     * if file is not present, the log write is not allowed
     */
    private static boolean checkLogFile () {

        File logFile = new File(Environment.getExternalStorageDirectory() + File.separator + folderName, fileName);

        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Existence is checked again after the create attempt, so a caught createNewFile failure
        // returns false and appendLog skips the write.
        return logFile.exists();
    }

    /**
     * method to get the current time
     */
    private static String getTime () {

        return new Date().toString();
    }

    /**
     * this method will append the log
     */
    public static void appendLog(Context context, String logText) {


        // Without the permission the entry is dropped silently instead of the write throwing.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if(checkLogFile()) {

            BufferedWriter buf = null;
            try {
                String date = getTime();
                // An entry is the timestamp followed by " :", a newline, the text and three
                // newlines; newLine below adds one more separator.
                String logEntry = date + " :" + '\n' + logText + '\n' + '\n' + '\n';
                File logFile = new File(Environment.getExternalStorageDirectory() + File.separator + folderName, fileName);
                // Passing true opens the file in append mode, so earlier entries are kept.
                buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.append(logEntry);
                buf.newLine();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
                // buf is still null if the FileWriter constructor threw, so close is only tried
                // once a writer exists.
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException closeFailed) {
                        closeFailed.printStackTrace();
                    }
                }
            }
        }
    }


}
