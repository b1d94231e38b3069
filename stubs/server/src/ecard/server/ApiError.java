/*
 * Part of the backend server stand-in (see EcardServer): an error answer, its code and message.
 */
package ecard.server;

public class ApiError extends Exception {

	public final int code;

	public ApiError(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
