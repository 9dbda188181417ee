/* Stand-in for the host platform's Yzj message. */
package kd.bos.message.api;

import java.util.List;

public class YzjMessageInfo {

	private String content;
	private List<Long> receiverList;
	private boolean toAllUser;

	public void setContent(String content) {
		this.content = content;
	}

	public void setReceiverList(List<Long> receiverList) {
		this.receiverList = receiverList;
	}

	public void setToAllUser(boolean toAllUser) {
		this.toAllUser = toAllUser;
	}

	@Override
	public String toString() {
		return "receivers " + receiverList + ", to all users " + toAllUser + ": " + content;
	}
}
