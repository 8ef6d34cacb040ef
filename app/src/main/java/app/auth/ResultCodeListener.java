/*
 * Callback that receives a single integer result code.
 */
package app.auth;

public interface ResultCodeListener {
	void onResultCode(int resultCode);
}
