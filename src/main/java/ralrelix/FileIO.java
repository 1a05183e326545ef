/*
 * Static helpers for file-system chores: making a directory, removing a directory with its files,
 * and checking that a local path or an http/ftp address can be reached. Each reports its outcome
 * as a boolean and prints messages instead of throwing.
 */
package ralrelix;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class FileIO {

    public static boolean createDir(String dir) {

        // Only a SecurityException gives false; mkdir's own result is ignored, so a directory that
        // already exists or could not be made still returns true.
        boolean ok = true;
        try {
            File fdir = new File(dir);
            fdir.mkdir();
        } catch (SecurityException e) {
            System.err.println("*** ERROR while creating directory \"" + dir);
            System.err.println("*** " + e + " ***");
            ok = false;
        }
        return ok;
    }

    public static boolean deleteDir(String dirPath) {

        boolean ok;
        File dir = new File(dirPath);
        // Deletes only the directory's direct entries; a subdirectory that still holds files
        // cannot be deleted, so the method returns false at that point.
        if (dir.isDirectory()) { // Only do if it is a directory
            String[] fileList = dir.list();
            for (int i=0; i<fileList.length; i++) {
                ok = new File(dirPath + File.separator + fileList[i]).delete(); // Delete all files within this directory.
                if (!ok) {  // If can't delete a file, return failure...
                    return false;
                }
            }
        }
        return dir.delete(); // If can delete an empty directory, return success.
    }
    
    public static boolean checkFile(String fileName) {

        boolean found = false;
        
        BufferedReader in = null;
        if (fileName.startsWith("http://") || fileName.startsWith("ftp://")) {
            System.out.println("HAVE URL: " + fileName);
            try {
                URL url = new URL(fileName);
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                found = true;
                System.out.println("URL found");
            } catch (MalformedURLException error) {
                System.out.println("*** Invalid URL");
            } catch (IOException  error) {
                System.out.println("*** URL NOT found");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {}
                }
            }
        } else {
            System.out.println("HAVE FILE NAME: " + fileName);
            File file = new File(fileName);
            if (!file.exists()) {
                System.out.println("*** File NOT found");
            } else {
                System.out.println("File found");
                found = true;
            }
        }
        return found;
    }
}
