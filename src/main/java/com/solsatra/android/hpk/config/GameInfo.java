/*
 * Holds the game's build values as plain strings, written through setters and read through getters
 * where the class has one; nothing is validated or converted, so a field that was never set reads
 * as null.
 */
package com.solsatra.android.hpk.config;

/**
 * The game's build configuration, loaded by ShopConfigs from the resources.
 */
public class GameInfo {
    /**
     * Each field shares its name with an id in R.ConfigStrings, except version, whose id is
     * gameVersion.
     */
    private String gameCode;
    private String version;
    private String packageName;
    private String channelId;
    private String channelName;
    private String publisher;
    private String region;
    private String language;
    private String operator;
    private String clientId;
    private String gameName;
    private String gameId;
    private String platform;
    private String downloadSource;
    private String ggi;
    private String igp;
    private String namespace;
    private String pid;
    private String portalCode;
    private String transportType;

    /**
     * Setters only store the reference; calling one again overwrites the earlier value.
     */
    public void setGameCode(String gameCode) { this.gameCode = gameCode; }
    /**
     * The getter is getVersion but the setter is setGameVersion; both use the version field.
     */
    public String getVersion() { return version; }
    public void setGameVersion(String version) { this.version = version; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public void setRegion(String region) { this.region = region; }
    public void setLanguage(String language) { this.language = language; }
    /**
     * Read as getGameOperator and written as setOperator, both on the operator field.
     */
    public String getGameOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getDownloadSource() { return downloadSource; }
    public void setDownloadSource(String downloadSource) { this.downloadSource = downloadSource; }
    public String getGgi() { return ggi; }
    public void setGgi(String ggi) { this.ggi = ggi; }
    public String getIgp() { return igp; }
    public void setIgp(String igp) { this.igp = igp; }
    public String getNamespace() { return namespace; }
    public void setNamespace(String namespace) { this.namespace = namespace; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getPortalCode() { return portalCode; }
    public void setPortalCode(String portalCode) { this.portalCode = portalCode; }
    public String getTransportType() { return transportType; }
    public void setTransportType(String transportType) { this.transportType = transportType; }
}
