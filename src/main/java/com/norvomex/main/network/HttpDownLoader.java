/*
 * Fetches HTTP resources with HttpURLConnection and either saves them under the storage root
 * through FileUtils or reads them into a string. The file methods skip the network when the target
 * already exists. They return the path with a "0" prefix in that case, a "1" prefix after a fresh
 * write, and null on failure. getFromUrl and download(String) keep their stream or connection in
 * fields so that stop can close them.
 */
package com.norvomex.main.network;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader {
	private URL url = null;
	private HttpURLConnection httpUrlConnection;
	private InputStream input;
	private long mContentLength;

	private HttpURLConnection getFromUrlConnection(String urlStr) throws IOException {
		url = new URL(urlStr);
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		return con;
	}

	public String download(String urlStr, String path, String fileName) {
		FileUtils fileUtils = FileUtils.getInstance();
		if (fileUtils.isExist(path + fileName)) {
			return "0" + AppConst.SDPATH + path + fileName;
		}
		InputStream input = null;
		long contentLength = 0;
		try {
			// The scheme is matched anywhere in the string, not only at its start; anything else
			// returns null without connecting.
			if (urlStr.indexOf("http://") < 0 && urlStr.indexOf("https://") < 0) {
				return null;
			}
			HttpURLConnection urlConnection = getFromUrlConnection(urlStr);
			if (urlConnection == null) {
				return null;
			}
			input = urlConnection.getInputStream();
			// mContentLength takes the bytes readable without blocking, and that count, not the
			// header length, is passed to the writer.
			mContentLength = input.available();
			contentLength = urlConnection.getContentLength();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A missing header length is -1, so only an explicit zero length or a failed open stops
		// the write here.
		if (contentLength == 0 || input == null) {
			return null;
		}
		String fileP = fileUtils.writeToSDPATHFromInput(path, fileName, input, mContentLength);

		if (fileP == null) {
			return null;
		}
		return "1" + AppConst.SDPATH + path + fileName;
	}

	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			url = new URL(urlStr);
			httpUrlConnection = (HttpURLConnection)url.openConnection();
			reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
			String line = null;
			// readLine drops line terminators, so a multi-line body comes back joined without
			// newlines. Any failure returns an empty string.
			while ((line = reader.readLine()) != null)  {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public String downloadMp3(String urlStr){
		String fileName = Utils.getFileNameByUrlPath(urlStr);
		FileUtils fileUtils = FileUtils.getInstance();
		if (fileUtils.isExist("/dorronex/.xblwjk/13/"+fileName)) {
			return "0" + AppConst.SDPATH + "/dorronex/.xblwjk/13/" + fileName;
		}

		try {
			getFromUrl(urlStr);
		} catch (IOException e) {
			e.printStackTrace();
			input = null;
		}

		String file = null;
		// getContentLength gives -1 when the server sends no length, so such responses are not
		// saved and null is returned.
		if(input != null && mContentLength != -1) {
			file = fileUtils.writeToSDPATHFromInput(
					"/dorronex/.xblwjk/13/", fileName, input, mContentLength);
			if(file != null) {
				file = "1" + AppConst.SDPATH + "/dorronex/.xblwjk/13/" + fileName;
			}
		}
		return file;
	}

	public void stop(){
		// Only the stream and connection held in fields are reached here; the three-argument
		// download keeps its stream local.
		if (input != null) {
			try {
				input.close();
			} catch (IOException e){
				e.printStackTrace();
			}
			input = null;
		}
		if (httpUrlConnection != null) {
			httpUrlConnection.disconnect();
			httpUrlConnection = null;
		}
	}

	public InputStream getFromUrl(String url) throws IOException {
		this.url = new URL(url);
			HttpURLConnection urlConn = (HttpURLConnection)this.url.openConnection();
			this.input = urlConn.getInputStream();
			mContentLength = urlConn.getContentLength();
		return input;
	}
}
