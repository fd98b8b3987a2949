package logstore;

/**
 * A log request kept while the device is offline: the full request URL (its content), an optional
 * body (its param), when it was kept and how often sending it failed.
 */
public class LogEntry {
    private long id;
    private long time;
    private String url = "";
    private String body = "";
    private int retryCount;

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setParam(String body) {
        this.body = body;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
