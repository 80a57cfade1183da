/*
 * Lists the command kinds, each pairing a byte code with the command name, which getName exposes.
 * Codes run from -4 for OPTIONS to 22 for VALIDATE_CERT, with negative codes on the four commands
 * listed before SYNC.
 */
package com.rentebex.mail.engine.command;

public enum CommandType {
	OPTIONS((byte) -4, "Options"), 
	ACTIVATE((byte) -3, "Activate"), 
	AUTODISCOVER((byte) -2, "Autodiscover"), 
	NOTIFY((byte) -1, "Notify"),
	SYNC((byte) 0, "Sync"),
	SEND_MAIL((byte) 1, "SendMail"), 
	SMART_FORWARD((byte) 2, "SmartForward"), 
	SMART_REPLY((byte) 3,
			"SmartReply"), 
	GET_ATTACHMENT((byte) 4, "GetAttachment"), 
	GET_HIERARCHY((byte) 5,
			"GetHierarchy"), 
	CREATE_COLLECTION((byte) 6, "CreateCollection"), 
	DELETE_COLLECTION((byte) 7,
			"DeleteCollection"), 
	MOVE_COLLECTION((byte) 8, "MoveCollection"), 
	FOLDER_SYNC((byte) 9,
			"FolderSync"), 
	FOLDER_CREATE((byte) 10, "FolderCreate"), 
	FOLDER_DELETE((byte) 11,
			"FolderDelete"), 
	FOLDER_UPDATE((byte) 12, "FolderUpdate"), 
	MOVE_ITEMS((byte) 13,
			"MoveItems"), GET_ITEM_ESTIMATE((byte) 14, "GetItemEstimate"), MEETING_RESPONSE(
			(byte) 15, "MeetingResponse"), SEARCH((byte) 16, "Search"), SETTINGS(
			(byte) 17, "Settings"), PING((byte) 18, "Ping"), ITEM_OPERATIONS(
			(byte) 19, "ItemOperations"),
	PROVISION((byte) 20, "Provision"), RESOLVE_RECIPIENTS((byte) 21,
			"ResolveRecipients"), VALIDATE_CERT((byte) 22, "ValidateCert");

	private final byte code;
	private final String label;

	/**
	 * Accepts an int and narrows it to byte; every code given fits the byte range.
	 */
	private CommandType(final int code, final String label) {
		this.code = (byte) code;
		this.label = label;
	}

	/**
	 * Returns the label, for example SendMail for SEND_MAIL.
	 */
	public String getName() {
		return label;
	}
}
