/*
 * Parses a text search result: the query runs from index 3 to the first space, and the result is
 * everything after that space.
 */
package com.teltelin.comm.message;

public final class SearchResultMessage extends Message {
	private String query = null;

	private String result = null;

	public SearchResultMessage(String commandPayload) throws CommandFormatException {
		int smsEndIndex = commandPayload.indexOf(' ');
		if (smsEndIndex == -1)
			throw new CommandFormatException("Invalid search result command");

		// A payload with no space is rejected before this. If index 2 holds the NUL character,
		// query and result stay null. Example: "xx1abc rest" gives query "abc" and result "rest".
		if (commandPayload.charAt(2) != 0) {
			this.query = commandPayload.substring(3, smsEndIndex);
			this.result = commandPayload.substring(smsEndIndex + 1);
		}
	}

	public final MessageType getType() {
		return MessageType.SEARCH_RESULT;
	}

	public String getQuery() {
		return this.query;
	}
}
