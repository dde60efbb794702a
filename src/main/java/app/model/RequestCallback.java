package app.model;

public interface RequestCallback {
    void onFinish();

    void onResult(int i, String str);

    void onStart();
}
