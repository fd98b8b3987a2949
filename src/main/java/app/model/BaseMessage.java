/*
 * Holds eight string fields shared by message subclasses, each read and written through a plain
 * accessor with no checking or conversion.
 */
package app.model;

/**
 * Shared fields for message types. Every field starts as "", so getters return "" rather than null
 * unless a setter is given null.
 */
public abstract class BaseMessage {
	private String messageId = "";

	/**
	 * The read flag is kept as text, so callers compare strings rather than test a boolean.
	 */
	private String read = "";

	/**
	 * createTime is stored as given and is never parsed into a date or time value here.
	 */
	private String createTime = "";

	private String title = "";

	private String content = "";

	private String url = "";

	/**
	 * type is free text, and no values are checked here.
	 */
	private String type = "";

	private String group = "";

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getRead() {
		return read;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
