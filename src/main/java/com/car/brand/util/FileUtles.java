/*
 * Stores strings as UTF-8 files in filesDir/cdb_api, reads them back, and can measure or clear
 * that directory. cache and getJsonByKey turn a key into the same file name, the MD5 hex of the
 * key, so a value written with cache is found again by getJsonByKey under that key. The
 * no-argument constructor leaves diskCacheDir null until setDiskCacheDir is called.
 */
package com.car.brand.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件缓存工具类
 */ 
public class FileUtles {

	public Context mContext;
	
	public FileUtles() {
	}
	
	public  FileUtles(Context context){
		this.mContext=context;
		// Any failure here is swallowed, so diskCacheDir may be null after construction.
		try {//设置缓存路径
			diskCacheDir = getDiskCacheDir(this.mContext, DEFAULT_DISK_CACHE_NAME);
			
			if(diskCacheDir!=null&&!diskCacheDir.exists()){
				diskCacheDir.mkdirs();
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * bkb位b(2^10=1024)
	 * (1kb=1024b)
	 * (1mb=1024k)
	 * (1Gb=1024M)
	 * (1Tb=1024G)
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);

		// The result is in megabytes, rounded up at two decimals: 1,572,864 bytes gives "1.5MB ",
		// and a single byte already rounds up to "0.01MB ".
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
		return (returnValue + "MB ");
	}
	
	public static long getFolderSize(File file) {

		long size = 0;
		try {
			// listFiles returns null for a plain file or an unreadable directory; the resulting
			// exception is caught and the sum gathered so far (0 at the top level) is returned.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件  
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	public static final String DEFAULT_DISK_CACHE_NAME = "cdb_api";

	private String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a signed byte such as -1 into 255 ("ff"); single-digit
			// values get a leading zero, so 0x0A becomes "0a".
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	private String hashKeyForDisk(String key) {
		
		String cacheKey;
		try {
			// MD5 gives a 32-character hex name that works as a file name whatever characters the
			// key holds; if MD5 is unavailable, the decimal hashCode is used instead.
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}
	
	/**
	 * 获取缓存路径
	 * @param uniqueName
	 * @return
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		
		File cacheDir=null;
		
		try {
			// Uses internal app storage, not the external cache helpers below; a null context
			// throws, and the exception is caught so null is returned.
			String cachePath = context.getFilesDir().getAbsolutePath() + "/" + uniqueName;
			cacheDir = new File(cachePath);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheDir;
	}

	/**
	 * Check if OS version has built-in external cache dir method.
	 */
	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * Check if OS version is Gingerbread or newer.
	 */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	
	/**
	 * Get the external app cache directory.
	 *
	 * @param context The context to use
	 * @return The external cache dir
	 */
	public static File getExternalCacheDir(Context context) {
		if (hasFroyo()) {
			return context.getExternalCacheDir();
		}

		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
	}
	
	/**
	 * Check if external storage is built-in or removable.
	 * 判断是否是可以删除的
	 * @return True if external storage is removable (like an SD card), false
	 * otherwise.
	 */
	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		if (hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}
	
	/**
	 * 缓存目录
	 */
	public File diskCacheDir;
	
	/**
	 * 写入字符串缓存
	 * @param key
	 * @param value
	 * @return
	 * @throws IOException
	 */
	public boolean cache(String key, String value) throws IOException {
		
		// The file name must be derived exactly as in getJsonByKey, or the cached values will
		// never be found.
		final String filePathName = diskCacheDir.getAbsolutePath() + File.separator + hashKeyForDisk(key);
		boolean result = false;
		BufferedOutputStream out = null;
		
		try {
			// FileOutputStream without append truncates an existing file, so each call replaces
			// the previous value for the key.
			out = new BufferedOutputStream(new FileOutputStream(filePathName), 2014);
			out.write(value.getBytes("UTF-8"));
			// Returns false when opening or writing fails, but an IOException from close is thrown
			// to the caller.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}

		return result;
	}
	
	public String getJsonByKey(String key){
		
		final File file = new File(diskCacheDir.getAbsolutePath() + File.separator + hashKeyForDisk(key));
		    
		// A missing file raises FileNotFoundException inside readString and comes back as null,
		// which callers treat as a cache miss.
		return readString( file );
		
	}
	
    private String readString( File file )
    {
        StringBuffer strFile = new StringBuffer();
        
        FileInputStream fis = null;
        
        BufferedReader bufReader=null;
        
        try
        {
        	fis = new FileInputStream( file );
        	bufReader=new BufferedReader(new InputStreamReader(fis,"UTF-8") );
            int c;
            // Reads until read returns -1; the return inside try still runs the finally block that
            // closes both streams.
            while ( (c = bufReader.read()) > -1 )
            {
            	strFile.append( (char)c );
            }
            
            return strFile.toString();
            
        }
        catch ( IOException e )
        {
            e.printStackTrace();
            
            if(fis!=null){
            	try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
            
            if(bufReader!=null){
            	try {
            		bufReader.close();
            	} catch (IOException e1) {
            		e1.printStackTrace();
            	}
            }
            return null;
        }finally{
        	if(fis!=null){
        		try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
        	}
        	
        	if(bufReader!=null){
        		try {
        			bufReader.close();
        		} catch (IOException e1) {
        			e1.printStackTrace();
        		}
        	}
        }
    }
	
	public File getDiskCacheDir() {
		return diskCacheDir;
	}

	public void setDiskCacheDir(File diskCacheDir) {
		this.diskCacheDir = diskCacheDir;
	}
	
	/**
	 * 函数公开注释：<br>
	 * 获取缓存大小<br>
	 * 返回类型：String
	 *
	 */
	public String getCachsSize(){
		
		try {
			if(diskCacheDir!=null){
	    		String cacheSize=bytes2kb(getFolderSize(diskCacheDir));
	    		Log.v("FileUtiles", "获取车辆的行驶记录的缓存大小sss+++   "+cacheSize+"    +++ 缓存路径+++  "+diskCacheDir.getPath());
				return cacheSize;
	    	}
		} catch (Exception e) {
		}
		
		return "";
    	
	}
	
    public boolean deleteFolderFile(String filePath, boolean deleteThisPath) {
		//如果是文件夹的话，递归删除该文件
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children are always passed true, so everything inside is removed;
                        // deleteThisPath only decides whether filePath itself goes.
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 删除文件
                        file.delete();
                    } else {// 目录
                        // A directory is removed only if it is empty after its children are
                        // deleted; delete results are ignored, so true can come back with entries
                        // left.
                        if (file.listFiles().length == 0) {// 如果目录为空，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	return false;
            }
            return true;
        }
        return false;
    }
    
    
}
