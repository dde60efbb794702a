package app.bayeux;

import app.util.CompositeCallback;
import app.util.HttpTransport;
import app.util.HttpUrlTransport;
import app.util.HttpRequest;
import app.util.HttpResponse;

/**
 * A message transport that sends requests through an HTTP client.
 */
public class CallbackTransport extends MessageTransport
{
	/**
	 * Request attribute key under which the async listener travels with the request, so the
	 * response can find it again.
	 */
	private String callbackKey = "fm.websync.httpMessageTransfer.callback";
	private HttpTransport httpClient = new HttpUrlTransport();

	/**
	 * Closes the message transport.
	 */
	@Override
	public void close()
	{
		try
		{
			// Any error while closing the client is swallowed, so close never throws.
			httpClient.shutdown();
		}

		catch (Exception e)
		{

		}
	}

	private void dispatchResponse(HttpResponse httpResponse)
	{
		// The listener is the one attached in doSendAsync. Any exception here, including a failed
		// cast, is swallowed by the anonymous callback.
		CompositeCallback<ConnectResult> listener = (CompositeCallback<ConnectResult>)httpResponse.getRequest().getAttribute(callbackKey);
		httpResponse.getRequest().removeAttribute(callbackKey);
		listener.dispatch(super.toResponse(httpResponse));
	}

	/**
	 * Sends a request synchronously.
	 *
	 * @param connectParams The connect parameters.
	 */
	@Override
	public ConnectResult doSend(ConnectParams connectParams)
	{
		HttpRequest httpRequest = super.buildHttpRequest(connectParams);
		// The synchronous path needs no callback attribute; the HTTP response is converted and
		// returned directly.
		return super.toResponse(httpClient.executeDecoded(httpRequest));
	}

	/**
	 * Sends a request asynchronously.
	 *
	 * @param connectParams The connect parameters.
	 * @param listener A completion listener.
	 */
	@Override
	public void doSendAsync(ConnectParams connectParams, CompositeCallback<ConnectResult> listener)
	{
		HttpRequest httpRequest = super.buildHttpRequest(connectParams);
		// The listener rides on the request itself, so this transport keeps no per-call state.
		httpRequest.setAttribute(callbackKey, listener);

		CallbackTransport context = this;
		httpClient.executeWithCallback(httpRequest, new CompositeCallback<HttpResponse>()
		{
			/**
			 * Dispatches an event.
			 *
			 * @param httpResponse The HTTP response.
			 */
			@Override
			public void dispatch(HttpResponse httpResponse)
			{
				// Exceptions from dispatching are swallowed here, so they do not propagate back
				// into the HTTP client.
				try
				{
					context.dispatchResponse(httpResponse);
				}

				catch (Exception exception)
				{

				}
			}
		});
	}
}
