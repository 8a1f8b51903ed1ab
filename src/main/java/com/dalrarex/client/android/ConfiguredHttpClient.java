package com.dalrarex.client.android;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * HttpClient that forwards every call to one delegate. The delegate is built on a thread-safe
 * connection manager with fixed parameters.
 */
public final class ConfiguredHttpClient
  implements HttpClient
{
  private final HttpClient delegate;

  private ConfiguredHttpClient(ClientConnectionManager ccm, HttpParams p)
  {
    delegate = new DefaultHttpClient(ccm, p);
  }

  /**
   * Uses 20-second connect and read timeouts, 8192-byte socket buffers, no redirects and no stale
   * checks. userAgent is set only when non-null; otherwise the library default is sent.
   */
  public static ConfiguredHttpClient create(String userAgent)
  {
    HttpParams p = new BasicHttpParams();
  
    // Without the stale check there is no probe before a pooled connection is reused. A request on
    // a connection the server already closed can then fail with an IOException.
    HttpConnectionParams.setStaleCheckingEnabled(p, false);
    HttpConnectionParams.setConnectionTimeout(p, 20000);
    HttpConnectionParams.setSoTimeout(p, 20000);
    HttpConnectionParams.setSocketBufferSize(p, 8192);
    // With redirects off, 3xx responses are returned to the caller instead of being followed.
    HttpClientParams.setRedirecting(p, false);
    if (userAgent != null)
    {
      HttpProtocolParams.setUserAgent(p, userAgent);
    }

    SchemeRegistry schemeRegistry = new SchemeRegistry();
    // Only http and https are registered, with default ports 80 and 443. A request with any other
    // scheme has no registry entry.
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    // The thread-safe manager lets several threads share this one client.
    ClientConnectionManager cm = new ThreadSafeClientConnManager(p, schemeRegistry);

    return new ConfiguredHttpClient(cm, p);
  }

  /**
   * Shuts down the connection manager and releases its connections.
   */
  public void shutdown()
  {
    // Closes the pooled connections. Call this once the client is no longer needed.
    getConnectionManager().shutdown();
  }

  /**
   * Every execute overload passes straight to the delegate and adds no behaviour.
   */
  public <T> T execute(HttpHost host, HttpRequest request, ResponseHandler<? extends T> responseHandler)
          throws IOException
  {
    return delegate.execute(host, request, responseHandler);
  }

  /**
   * Executes the request using the given context and processes the response
   * using the given response handler.
   */
  public <T> T execute(HttpHost host, HttpRequest request, ResponseHandler<? extends T> responseHandler,
      HttpContext context) throws IOException
  {

    return delegate.execute(host, request, responseHandler, context);
  }

  /**
   * Executes the request and processes the response using the given response
   * handler.
   */
  public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException
  {
    return delegate.execute(request, responseHandler);
  }

  /**
   * Executes the request using the given context, and processes the response
   * using the given response handler.
   */
  public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
      throws IOException
  {
    return delegate.execute(request, responseHandler, context);
  }

  /**
   * Executes the request and returns the response.
   */
  public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException, ClientProtocolException
  {
    return delegate.execute(target, request);
  }

  /**
   * Executes the request and returns the response.
   */
  public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
      throws IOException, ClientProtocolException
  {

    return delegate.execute(target, request, context);
  }

  /**
   * Executes the request and returns the response.
   */
  public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException
  {
    return delegate.execute(request);
  }

  /**
   * Executes the request using the given context and returns the response.
   */
  public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException, ClientProtocolException
  {
    return delegate.execute(request, context);
  }

  /**
   * Returns the connection manager used by this client.
   */
  public ClientConnectionManager getConnectionManager()
  {
    return delegate.getConnectionManager();
  }

  public HttpParams getParams()
  {
    return delegate.getParams();
  }

}
