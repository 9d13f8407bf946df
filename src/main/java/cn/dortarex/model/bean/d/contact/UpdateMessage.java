/*
 * Holds an update notice: a server time, the latest and lowest versions, a download location, a
 * description, an int force value and a local retry count. It is routed with action 10007 and what
 * 10001. The @SerializedName annotations tell Gson which JSON key fills each field, so the key
 * lastVer, for example, fills lastVersion.
 */
package cn.dortarex.model.bean.d.contact;

import com.google.gson.annotations.SerializedName;

public class UpdateMessage extends BaseMessage {
    private static final long serialVersionUID = 3912568304495933211L;

    @SerializedName("serverTime")
    private long serverTime;

    @SerializedName("lastVer")
    private String lastVersion;

    @SerializedName("download")
    private String downloadUrl;

    @SerializedName("description")
    private String description;

    /**
     * Kept as the raw int read from the JSON; this class gives it no further meaning.
     */
    @SerializedName("force")
    private int force;

    @SerializedName("lowVer")
    private String lowestVersion;

    private int retryTimes;

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setLowestVersion(String lowestVersion) {
        this.lowestVersion = lowestVersion;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int getAction() {
        return 10007;
    }

    @Override
    public int getWhat() {
        return 10001;
    }

    public String getDescription() {
        return description;
    }

    public int getForce() {
        return force;
    }

    public String getLowestVersion() {
        return lowestVersion;
    }
}
