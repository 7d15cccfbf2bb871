package unnamed;

public interface ResultListener {

	void onResult(ResultData result);
}
