package com.solsatra.android.ANMP.GloftDLCN;

/**
 * One answer of the asset server as IrisAssetsUtils reads it: the HTTP status, the body as text
 * and the ETag header (the version of the asset it names).
 */
public class AssetResponse {
	private int responseCode;
	private String data;
	private String etag;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
