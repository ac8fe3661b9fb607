/*
 * Static helpers for making folders, renaming, joining downloaded parts, checking the network and
 * trimming extensions; each wraps one platform call and none of them keeps any state.
 */
package com.mellenex.yeexm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与网络的工具方法，供下载类和网络图库使用。
 */
public class FileUtil {

	// 创建文件夹，缺少的上级目录一并创建
	public static void createFolder(String path) {
		// The boolean from mkdirs is dropped, so a folder that already existed and one that
		// couldn't be made look the same to the caller.
		new File(path).mkdirs();
	}

	public static void createFolders(String path) {
		createFolder(path);
	}

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}

	public static boolean fileRename(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	/**
	 * Writes the parts in order into desFile, then deletes the parts.
	 */
	public static void Filecombine(File[] parts, String desFile) {
		// If any part can't be read or written, the trace is printed, the method returns early and
		// every part stays on disk; parts are deleted only after all of them were copied, in array
		// order.
		try (OutputStream out = new FileOutputStream(desFile)) {
			byte[] buffer = new byte[8192];
			for (File part : parts) {
				try (InputStream in = new FileInputStream(part)) {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		for (File part : parts) {
			part.delete();
		}
	}

	// 当前是否有可用的网络连接
	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which counts as no
		// connection.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 去掉扩展名："sea.jpg" -> "sea"，没有点的名字不变
	public static String getFileNameNoEx(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// lastIndexOf keeps inner dots, so "a.tar.gz" becomes "a.tar"; a name starting with its
		// only dot, such as ".nomedia", becomes "".
		return dot > -1 ? fileName.substring(0, dot) : fileName;
	}
}
