package app.util;

/**
 * Pairs an HTTP request with the callback for its response; both start null.
 */
class ConfigHolder {

    private HttpRequest settings;
    public HttpRequest getSettings() {
        return settings;
    }

    private CompositeCallback<HttpResponse> listener;
    public CompositeCallback<HttpResponse> getListener() {
        return listener;
    }

    public void setSettings(HttpRequest request) {
        settings = request;
    }

    public void setListener(CompositeCallback<HttpResponse> callback) {
        listener = callback;
    }

    public ConfigHolder() {}

}
