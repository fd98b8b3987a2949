/*
 * Pairs a parsed XML Document with the millisecond time it was stored, for requestXml's cache.
 * Until set, the timestamp is 0 and the document null.
 */
package remote;

import java.io.Serializable;

import org.w3c.dom.Document;

public class CacheEntry implements Serializable {
    //for cache
    private long timestamp = 0;
    private Document document = null;

    public Document getDocument() {
        return document;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
