package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeUtil {
	public static final String TAG = "NativeTool";
	
	/**
	 * Load the specified native library.
	 * 
	 * The library is extracted from the APK file, which supports
	 * the case that the APK is not extracted into the filesystem.
	 * 
	 * @param context
	 * @param libName
	 */
	public static void loadNativeLibFromPackage(Context context, String libName) {
		// sourceDir is the APK path that the library entry is extracted from.
		ApplicationInfo appInfo = context.getApplicationInfo();
		String[] cpuAbis = NativeUtil.getCpuAbisV21();
		cpuAbis = NativeUtil.fixAbis(cpuAbis);
	     
		 String filesDir = null;
		 // Internal files dir is tried first, then the internal cache dir. Within each, ABIs are
		 // tried in Build.SUPPORTED_ABIS preference order.
		 for(int j=0; j<2; j++){       
			 File dir;
			 if(j == 0){
				 dir = context.getFilesDir();
			 }else{
				 dir = context.getCacheDir();
			 } 
			 // skip a directory that is unavailable
			 if (dir == null) {
				 continue;
			 }
			 filesDir = dir.toString();
			 
		     for (String cpuAbi: cpuAbis) {
		         try {
		             String libpath = filesDir + File.separator + libName;
		             // Keep a fresh copy of the native libraries.
		             new File(libpath).delete();
		          
		             String libInApk = "lib" + File.separator + cpuAbi
		                     + File.separator + libName;
	
		             // The file lands at filesDir/<entry base name>, and that base name is
		             // libName, so it matches libpath. A missing entry throws IOException and
		             // moves on to the next ABI.
		             UnzipUtil.extractFile(appInfo.sourceDir, libInApk, filesDir);
		        
		             // System.load needs this absolute path. An UnsatisfiedLinkError here is an
		             // Error, not an IOException, so it propagates instead of trying the next ABI.
		             System.load(libpath);
		             return;
		         } catch (IOException e) {
		             // ignore and try next abi.
		             e.printStackTrace();
		         } 
		     }
			 
		 }  
	     // Reached only after every directory and every ABI failed to extract.
	     throw new UnsatisfiedLinkError("couldn't extract the native library");
	}

	private static String [] fixAbis(String [] cpuAbis) {
	    return cpuAbis;
	}

	public static class UnzipUtil {
		private static final int BUFFER_SIZE = 4096;
		
		public static void extractFile(String zipFilePath, String fileToExtract, String outputDir) throws IOException {
			ZipFile zipFile = new ZipFile(new File(zipFilePath), ZipFile.OPEN_READ);
			ZipEntry entry = zipFile.getEntry(fileToExtract);
			// Closed here because the try/finally that closes it on other paths starts below.
			if (entry == null) {
				zipFile.close();
				throw new IOException("no lib file in the package: " + fileToExtract);
			} 
			InputStream input = null;
			try {
				String outputFileName = entry.getName();
				// remove directory path
				int slashIdx = outputFileName.lastIndexOf(File.separator);
				if (slashIdx > -1) {
					outputFileName = outputFileName.substring(slashIdx + 1, outputFileName.length());
				}
				outputFileName = outputDir + File.separator + outputFileName;
				input = zipFile.getInputStream(entry);
				extractFile(input, outputFileName);
			} finally {
				if (input != null) {
					input.close();
				}
				zipFile.close();
			}
			
		}
		
		private static void extractFile(InputStream inputStream, String destFile) throws IOException {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int read = 0;
				// Copies until read returns -1, writing only the bytes actually read each time.
				while ((read = inputStream.read(buffer)) != -1) {
					bos.write(buffer, 0, read);
				}
			} finally {
				bos.close();
			}
		}
	}

    @TargetApi(21)
	private static String[] getCpuAbisV21() {
		return Build.SUPPORTED_ABIS;
	}
	
	private static String[] getCpuAbisLegacy() {
        String abi2 = Build.CPU_ABI2;
        if (abi2 != null && !Build.CPU_ABI.equals(abi2)) {
            return new String[] { Build.CPU_ABI, abi2 };
        }

        return new String[] { Build.CPU_ABI };
	}
}
