/*
 * Mutable pair of an HttpRequest and the CompositeCallback that receives its HttpResponse. Both
 * fields start null until their setters run.
 */
package app.util;

class ConfigHolder {

    private HttpRequest request;
    public HttpRequest getRequest() {
        return request;
    }

    private CompositeCallback<HttpResponse> listener;
    public CompositeCallback<HttpResponse> getListener() {
        return listener;
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public void setListener(CompositeCallback<HttpResponse> callback) {
        listener = callback;
    }

    public ConfigHolder() {}

}
