/*
 * Background thread that performs one HTTP GET or POST with Apache HttpClient and publishes the
 * outcome in the map it was given, which HttpHelper polls from the calling thread. The constructor
 * used picks the mode. A successful GET stores the status code, then the body, then HTTP_FINISHED
 * set to SUCCESS. A successful POST stores the body under its own key, then SUCCESS. Any failure
 * stores FALSE, which ends HttpHelper's wait with a null result. Values go in before the flag, so
 * a poller that sees the flag can already read the data.
 */
package com.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class HttpTask extends Thread {
	/**
	 * Values of mode; run dispatches on them.
	 */
	public static final int HTTP_GET = 0;
    public static final int HTTP_POST = 1;
    
    private String url;
    private byte[] body;

    /**
     * Shared with the polling thread; HttpHelper passes a synchronized map, which also accepts the
     * null values the fail methods store.
     */
    private Map results;
    
    private int mode;
    
    public HttpTask(String url, Map results) {
        this.url = url;
        this.results = results;
        mode = HTTP_GET;
    }
    
    public HttpTask(String url, byte[] body, Map results) {
        this.url = url;
        this.body = body;
        mode = HTTP_POST;
        this.results = results;
    }
    
    /**
     * Only status 200 counts as success. Any other status fails without reading the body, and at
     * that point is and bos are still null, so failRequest has nothing to close.
     */
    private void performPost() {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new ByteArrayEntity(this.body));
            
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                failRequest(is, bos);
                return;
            }

            is = response.getEntity().getContent();
            
            if (is != null) {
                bos = new ByteArrayOutputStream();
                // The body is copied in 100-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[100];
                int length = 0;
                while ((length = is.read(buffer, 0, 100)) > 0) {
                    bos.write(buffer, 0, length);
                }
                // The body is stored before SUCCESS so a poller never sees the flag without the
                // bytes.
                results.put("DOPOST_KEY_RETURNBYTES", bos.toByteArray());
                results.put("HTTP_FINISHED", "SUCCESS");
                
                is.close();
                is = null;
                
    			bos.close();
            } else {
                failRequest(is, bos);
                return;
            }
        } catch (SocketTimeoutException e) {
            failRequest(is, bos);
            return;
        } catch (UnsupportedEncodingException e) {
            failRequest(is, bos);
            return;
        } catch (ClientProtocolException e) {
            failRequest(is, bos);
            return;
        } catch (IOException e) {
            failRequest(is, bos);
            return;
        } catch (Exception e) {
            failRequest(is, bos);
            return;
        } finally {
            // Runs on every path, including the early returns, so the connection manager is always
            // shut down.
            client.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Stores FALSE for the GET result. HttpHelper treats the null body as absent, stops polling on
     * FALSE and returns null.
     */
    private void failGet(InputStream is) {
        results.put("HTTP_FINISHED", "FALSE");
        results.put("DOGET_KEY_INPUTSTREAM", null);
        
    	if (is != null) {
            try {
    			is.close();
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
    	}
    }
    
    /**
     * The POST counterpart of failGet; it clears the POST result key and closes whichever streams
     * were opened.
     */
    private void failRequest(InputStream is, ByteArrayOutputStream bos) {
        results.put("HTTP_FINISHED", "FALSE");
        results.put("DOPOST_KEY_RETURNBYTES", null);
        if (is != null) {
        	try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
        }
        if (bos != null) {
        	try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
    
    @Override
    public final void run() {
        // Unlike POST, every status code is accepted here; the status is stored next to the body
        // so HttpHelper can turn a 401 into the bytes of "401".
        if (mode == HTTP_GET) {
            HttpClient client = null;
            HttpResponse response = null;
            InputStream is = null;
            
            try {
                client = new DefaultHttpClient();
                // A malformed url throws here and is handled by the last catch through failGet.
                HttpGet get = new HttpGet(this.url); //verifies url
                response = client.execute(get);

                is = response.getEntity().getContent();
                if (is != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[100];
                    int length = 0;
                    while ((length = is.read(buffer, 0, 100)) > 0) {
                        bos.write(buffer, 0, length);
                    }
                    // The status is autoboxed to Integer and stored before the body, so
                    // HttpHelper's toString comparison with "401" already works when the body
                    // appears.
                    results.put("HTTP_STATUS_CODE", response.getStatusLine().getStatusCode());
                    results.put("DOGET_KEY_INPUTSTREAM", bos.toByteArray());
                    results.put("HTTP_FINISHED", "SUCCESS");
                    
                    is.close();
                    is = null;
                    
        			bos.close();
                } else {
                    failGet(is);
                    return;
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                failGet(is);
                return;
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
                failGet(is);
                return;
            } catch (IOException ex2) {
                ex2.printStackTrace();
                failGet(is);
                return;
            } catch (Exception ex3) {
                ex3.printStackTrace();
                failGet(is);
                return;
            } finally {
                // client stays null if the DefaultHttpClient constructor threw.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
        
        if (mode == HTTP_POST) {
            performPost();
        }
    }
}
