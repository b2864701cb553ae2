/*
 * Picks the base URL of an asset service and fetches assets and their ETags from it over HTTP.
 * Initialize sets the shared static clientId and irisBaseUrl, and the request URLs built later
 * come from those two fields, so Initialize should run before any download. Nearly every network
 * read goes through GetDataFromURL. It runs one GET on a single-thread executor, blocks until that
 * finishes, and fills an AssetResponse with the response code, ETag and body according to its
 * mode. DownloadData first asks for an asset's URL and then fetches the content from that URL.
 * canReach probes a URL on its own thread and keeps the result in reachable.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public class IrisAssetsUtils {

	public static String irisBaseUrl = "https://beta-iris.example:443";
	public static String clientId = "YOUR_CLIENT_ID";
	public static Boolean reachable;

	public static void Initialize(){
		Initialize("YOUR_CLIENT_ID", true);
	}

	public static void Initialize(String cId, boolean forpublic){
		clientId = cId;
        String datacenterFilePath = "/data/data/com.solsatra.android.ANMP.GloftDLCN/files/dc.dat";
        String datacenter = SUtils.ReadFile(datacenterFilePath);
		// The datacenter value is taken from the first source that has one: the dc.dat file, then
		// the shared value, then a config request, which is made only when a network is available.
		if(datacenter == null){
			datacenter = DataSharing.getSharedValue(SUtils.getGameName() + "_SELECTED_DC");
			if(TextUtils.isEmpty(datacenter)){
				if(HasNetworkConnection())
					datacenter = GetDatacenterConfig();
			}else{
				// Adds quotes so a stored value of mdc becomes "mdc", the quoted form that the
				// check below looks for.
				datacenter = '"'+datacenter+'"';
			}
		}
		if(TextUtils.isEmpty(datacenter))
			datacenter = "\"mdc\"";
		// Only substring tests are made, so a config body that contains either quoted token
		// anywhere selects the beta URL. Any other value selects the other URL.
		boolean isValidDC = datacenter.contains("\"mdc\"") || datacenter.contains("\"bob~beta\"");
		if(isValidDC)
			irisBaseUrl = "https://beta-iris.example:443";
		else
			irisBaseUrl = "https://bob-iris.example:443";
	}
	
	public static String GetEnvironment(){
		String url = "http://eve.example:20001/config/CLIENT_ID/datacenters/all".replace("CLIENT_ID", clientId); 
		AssetResponse json = GetDataFromURL(url, 1);
		return json.getData();
	}
	
    public static boolean HasNetworkConnection(){
        return AndroidUtils.HasNetworkConnection();       
    }
    
	static AssetResponse GetAssetUrl(String asset, String fileVersion){
		String url = "IRIS_URL/assets/CLIENT_ID/ASSET_NAME/url";
		url = url.replace("IRIS_URL", irisBaseUrl);
		url = url.replace("CLIENT_ID", clientId);
		url = url.replace("ASSET_NAME", asset);
		// Mode 2 returns both the ETag and the body, and the body is the asset's download URL.
		return GetDataFromURL(url, 2, fileVersion);

	}

	public static String DownloadData(String assetName, String fileVersion){
		if(fileVersion==null)
			fileVersion = "";
		String data = "";

		// The first request returns the asset URL and its ETag. The content is fetched only when
		// that ETag differs from fileVersion. For example, if fileVersion is "abc" and the ETag is
		// "abc", the method returns "", so an empty result can mean either unchanged or failed.
		AssetResponse url = GetAssetUrl(assetName, "");
		if(url != null){
			if(!fileVersion.equals(url.getEtag())) {
				// Reuses the variable for the second request, whose body is the asset content
				// itself.
				url = GetDataFromURL(url.getData(), 2);
				if(url != null){
					data =  url.getData();
				}
			}
		}
		return data;
	}

	public static String DownloadData(String assetName){
		String data = "";
		// Unlike the two-argument form, this makes no ETag comparison, so the content is fetched
		// whenever the URL lookup succeeds.
		AssetResponse url = GetAssetUrl(assetName, "");
		if(url != null) {
			url = GetDataFromURL(url.getData(), 2);
			if(url != null)
				data = url.getData();
		}
		return data;
	}

	public static String DownloadEtag(String assetName){
		String url = "IRIS_URL/assets/CLIENT_ID/ASSET_NAME/url";
		url = url.replace("IRIS_URL", irisBaseUrl);
		url = url.replace("CLIENT_ID", clientId);
		url = url.replace("ASSET_NAME", assetName);
		// Mode 0 reads only headers, so the URL body is not downloaded. The method returns "" only
		// when the request itself fails.
		AssetResponse data = GetDataFromURL(url, 0);
		if(data != null)
			return data.getEtag();

		return "";
	}

	private static String GetAssetDatabyUrl(String url){
		AssetResponse answer = GetDataFromURL(url, 2);
		return answer.getData();
	}
    
    private static String GetIrisUrl(){
		String url = "http://vbeta.example:20000/locate?service=asset";
		AssetResponse json = GetDataFromURL(url, 1);
		return json.getData();
    }

	public static boolean WriteFile(String filename, String data){
    	try {
    		// Creates any missing parent directories and then the file. The data is then written
    		// over the file's contents in the platform default charset.
    		File f = new File(filename);
    		if(!f.exists()){
				File parentFile = new File(f.getParent());
    			parentFile.mkdirs();
    			f.createNewFile();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Writing is attempted even if creating the file failed
		try{
			FileOutputStream out = new FileOutputStream(filename);
			OutputStreamWriter s = new OutputStreamWriter(out);
			s.append(data);
			s.flush();
			s.close();
			out.close();
		}catch(Exception e){
			// Returns false only when the write step throws.
			return false;
		}
		
		return true;
    }
    
    public static String ReadFile(String file){
    	byte[] data = null;
    	try{
	        File file_ = new File(file);
	        // Sizes the buffer from File.length and reads once, returning null on any exception
	        // and decoding with the default charset.
	        int sd = (int)file_.length();
	        data = new byte[sd];
	        FileInputStream in = new FileInputStream(file_);
			in.read(data);
			in.close();
    	}catch(Exception e){
    		return null;
    	}
        return new String(data);
    }

	static String GetDatacenterConfig(){
		String url = "http://eve.example:20001/config/CLIENT_ID/datacenters";
		url = url.replace("CLIENT_ID", clientId);
		// Mode 1 reads only the body.
		AssetResponse data = GetDataFromURL(url, 1, "");		
		return data.getData();
	}

    public static AssetResponse CheckForUpdateThenDownload() {
        // Returns an empty AssetResponse and does no network work.
        return new AssetResponse();
    }
    
	// mode 0: headers only, mode 1: body only, mode 2: headers and body
	static AssetResponse GetDataFromURL(final String url, final int mode, final String... fileVersion) {
		// For example, mode 0 gives readHeaders true and readBody false.
		final boolean readHeaders = (mode == 2 || mode == 0);
		final boolean readBody = (mode == 2 || mode == 1);

		final AssetResponse answer = new AssetResponse();

		// The callable writes the response code and ETag straight into answer and hands the body
		// back as its return value.
		Callable<byte[]> co = new Callable<byte[]>(){
			public byte[] call() throws Exception {
				return download();
			}

			public byte[] download(){
				URL ourl;
				byte[] downloadData = null;
				try {
					ourl = new URL(url);

					final URLConnection conn = ourl.openConnection();

					int contentLength = -1;
					InputStream rd = null;

					// Connect and read timeouts are 1000 ms each.
					conn.setConnectTimeout(1000);
					conn.setReadTimeout(1000);

					if(conn instanceof HttpURLConnection){

						HttpURLConnection c =(HttpURLConnection) conn;

						c.setAllowUserInteraction(false);
						c.setInstanceFollowRedirects(true);
						c.setRequestMethod("GET");
						c.setConnectTimeout(1000);
						c.setReadTimeout(1000);

						c.connect();

						int respCode = c.getResponseCode();
						
						answer.setResponseCode(respCode);

						// Any status other than 200 throws, and the catch below turns this into
						// null data. The response code is already stored in answer by then.
						if (respCode == HttpURLConnection.HTTP_OK) {

						}else
							throw new Exception();

						Map<String, List<String>> map = c.getHeaderFields();

						if(map.size()>0){
							if(readHeaders){
								if(map.containsKey("ETag"))
									answer.setEtag(c.getHeaderField("ETag"));
							}
						}

						if(readBody){
							rd = c.getInputStream();
							contentLength = c.getContentLength();
						}

						if(readBody){
							// With no Content-Length (-1), the stream is read in 4096-byte chunks
							// until read returns 0 or -1. Otherwise reading stops after
							// contentLength bytes; for example, a length of 10000 is read as 4096,
							// 4096 and then min(4096, 1808).
							if(contentLength < 0) {
								byte[] buffer = new byte[4096];
								int bytesRead = 0;

								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								while((bytesRead = rd.read(buffer)) > 0) {
									baos.write(buffer, 0, bytesRead);
								}
								downloadData = baos.toByteArray();
							}else { 
								int index = 0;
								int bytesRead = 0;
								byte[] buffer = new byte[4096];
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								while(index < contentLength && (bytesRead = rd.read(buffer, 0, Math.min(buffer.length, contentLength-index))) > 0) {
									baos.write(buffer, 0, bytesRead);
									index += bytesRead;
								}
								downloadData = baos.toByteArray();
							}
						}
					}else
						return null;

				} catch(Exception e1) {
					downloadData = null;
				}
				return downloadData;
			}
		};

		try {
			// Each request gets a new single-thread executor, and f.get blocks the calling thread
			// until download returns.
			ExecutorService executorService = Executors.newSingleThreadExecutor();
			Future<byte[]> f = executorService.submit(co);
			byte[] data = f.get();
			executorService.shutdown();

			// When the download failed, answer is still returned, with its data left unset.
			if(data!=null){
				answer.setData(new String(data));
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return answer;
	}

	public static boolean canReach(final String url)
	{
		long timeStart = System.currentTimeMillis();
		// Each call waits for its own attempt; reachable keeps the last answer.
		final AtomicReference<Boolean> reached = new AtomicReference<Boolean>();
		Thread t = new Thread()
		{
			public void run()
			{
				try 
				{
					// Only a completed connect counts as reached; the HTTP status code is not
					// examined.
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.connect();

					reached.set(true);

					if(c != null)
						c.disconnect();
				}catch(Exception e) {
					reached.set(false);
				}
			}
		};
		t.start();
		// Busy-wait up to 2 seconds for the connection attempt to finish
		while(reached.get() == null && (System.currentTimeMillis() - timeStart < 2000)) {}

		// If the thread has not finished within 2000 ms, the null result becomes false, and a
		// later set by the thread no longer changes reachable for this call.
		reached.compareAndSet(null, false);
		reachable = reached.get();

		return reachable;
	}    
}
