/*
 * Callback that receives a GameResult through onResult.
 */
package unnamed;

public interface ResultListener {

	void onResult(GameResult result);
}
