package com.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpHelper {
	/**
     * Performs a HTTP GET in a new thread and waits no longer than the specified timeout 
     * @param url the URL to get
     * @param timeout the time in millis to wait until exiting
     * @return the response body, the bytes of "401" on a 401 status, or null if a failure occured
     */
    public static byte[] fetchGet(String url, int timeout) {
        byte[] result = null;
        
        long start = System.currentTimeMillis();
        
        Map results = Collections.synchronizedMap(new HashMap());
        HttpTask httpTask = new HttpTask(url, results);
        httpTask.start();
        
        while (System.currentTimeMillis() - start <= timeout) {
        	if (results.get("HTTP_STATUS_CODE") != null
        			&& "401".equals(results.get("HTTP_STATUS_CODE").toString())) {
        		result = "401".getBytes();
        		break;
        	}
            if (results.get("DOGET_KEY_INPUTSTREAM") != null) {
                // the status is stored before the body, so a 401 is seen here too
                result = "401".equals(String.valueOf(results.get("HTTP_STATUS_CODE"))) ? "401".getBytes()
                        : (byte[]) results.get("DOGET_KEY_INPUTSTREAM");
                break;
            } else if (results.get("HTTP_FINISHED") != null && results.get("HTTP_FINISHED").equals("FALSE")) {
                break;
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Performs a HTTP POST in a new thread and waits no longer than the specified timeout
     * @param url URL to connect to
     * @param body body of request
     * @param timeout time in millis to wait until exiting
     * @return the response body, or null if a failure occured
     */
    public static byte[] fetchPost(String url, byte[] body, int timeout) {
        byte[] result = null;
        
        long start = System.currentTimeMillis();
        
        Map results = Collections.synchronizedMap(new HashMap());
        HttpTask httpTask = new HttpTask(url, body, results);
        httpTask.start();
    
        while (System.currentTimeMillis() - start <= timeout) {
            if (results.get("DOPOST_KEY_RETURNBYTES") != null) {
                result = (byte[]) results.get("DOPOST_KEY_RETURNBYTES");
                break;
            } else if (results.get("HTTP_FINISHED") != null && results.get("HTTP_FINISHED").equals("FALSE")) {
                break;
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }   
        
        return result;
    }
}
