/*
 * Static helpers for app file paths: deleting files and directory trees, formatting byte counts,
 * building cache and temp paths, and reading asset text. An instance created with a Context also
 * prepares an "mg_api" folder under the app's private files directory.
 */
package com.prilalio.cartools.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileUtils
{
  public File diskCacheDir;
  public Context mContext;

  public FileUtils()
  {
  }

  /**
   * Any exception is swallowed, so diskCacheDir can be null or an uncreated folder afterwards;
   * callers should check before using it.
   */
  public FileUtils(Context context)
  {
    this.mContext = context;
    try
    {
      this.diskCacheDir = getDiskCacheDir(this.mContext, "mg_api");
      if ((this.diskCacheDir != null) && (!this.diskCacheDir.exists()))
        this.diskCacheDir.mkdirs();
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Empties the directory depth first, then removes the directory itself; it stops at the first
   * child it cannot delete, leaving the rest in place, and returns false. A missing path or a
   * plain file returns false at once.
   */
  public static boolean deleteDirectory(String path)
  {
    String dirPath = path;
    if (!path.endsWith(File.separator))
      dirPath = path + File.separator;
    File dir = new File(dirPath);
    if ((!dir.exists()) || (!dir.isDirectory()))
      return false;
    File[] files = dir.listFiles();
    boolean success = true;
    for (int i = 0; i < files.length; i++)
    {
      if (files[i].isFile())
      {
        success = deleteFile(files[i].getAbsolutePath());
        if (!success)
          break;
      }
      else
      {
        success = deleteDirectory(files[i].getAbsolutePath());
        if (!success)
          break;
      }
    }
    if (!success)
      return false;
    return dir.delete();
  }

  /**
   * Returns false for directories and missing paths, so it can't be used on folders.
   */
  public static boolean deleteFile(String path)
  {
    boolean deleted = false;
    File file = new File(path);
    if ((file.isFile()) && (file.exists()))
    {
      deleted = file.delete();
    }
    return deleted;
  }

  /**
   * Integer division sets the unit: 51200 bytes gives 50 < 100, printed as "50.00K"; 204800 bytes
   * gives 200, printed as 204800/1048576 ≈ "0.20M". So anything below 102400 bytes is shown in K.
   */
  public static String formatFileSize(long size)
  {
    DecimalFormat format = new DecimalFormat("0.00");
    if (size / 1024L < 100L)
      return format.format((float)size / 1024.0F) + "K";
    return format.format((float)size / 1048576.0F) + "M";
  }

  /**
   * Returns null only if reading the files directory throws; the folder itself is not created
   * here.
   */
  public static File getDiskCacheDir(Context context, String name)
  {
    try
    {
      return new File(context.getFilesDir().getAbsolutePath() + "/" + name);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * With no separator, lastIndexOf gives -1, so the whole string comes back; "a/b/c.jpg" gives
   * "c.jpg".
   */
  public static String getFileName(String path)
  {
    return path.substring(path.lastIndexOf(File.separator) + 1);
  }

  public static String getTempFilePath(Context context, String fileName)
  {
    // "mounted" is the value of Environment.MEDIA_MOUNTED. Only the external branch creates its
    // folder; the fallback puts the file straight into the private files directory.
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      String dirPath = Environment.getExternalStorageDirectory() + "/prilalio/cartools/tempimage";
      File dir = new File(dirPath);
      if (!dir.exists())
        dir.mkdirs();
      return new File(dirPath, fileName).getAbsolutePath();
    }
    return context.getFilesDir().getAbsolutePath() + "/" + fileName;
  }

  // Reads an asset file and joins its lines without separators.
  public static String readAssetFile(Context context, String fileName)
  {
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(fileName)));
      // Lines are joined with no newline between them, and a failed read returns "" just like an
      // empty asset, so callers can't tell the two apart.
      String result = "";
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          return result;
        result = result + line;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }
}
