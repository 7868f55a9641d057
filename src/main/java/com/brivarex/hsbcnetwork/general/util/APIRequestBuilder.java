/*
 * Fluent builder that collects a request's method, URL, module, params, headers, body, tag,
 * timeout and listeners, then copies them all onto a fresh request made by a subclass. Each setter
 * returns self(), so chained calls keep the concrete builder type. build() can run repeatedly, and
 * each run takes the builder's state at that moment. Title and message stay in the builder and are
 * read through their getters rather than passed on.
 */
package com.brivarex.hsbcnetwork.general.util;

import android.os.Bundle;

import com.brivarex.hsbcnetwork.general.APIModule;

import java.util.Map;

public abstract class APIRequestBuilder<RequestBuilder extends APIRequestBuilder,
        Request extends APIRequestBuilder.APIRequest,
        Listener, ErrorListener,
        RequestMethodType,
        RequestMethodClass extends APIRequestBuilder.RequestMethod<RequestMethodType>> {

    /**
     * Type of method representation is fixed by the subclass through RequestMethodClass; a null
     * method is passed to the request unchanged.
     */
    protected RequestMethodClass method;
    protected String url;
    protected APIModule module;
    protected Map<String, String> params, headers;
    protected byte[] body;
    protected com.brivarex.hsbcnetwork.general.NetworkModule.ErrorHandler errorHandler;
    protected String bodyContentType;
    protected String tagName;
    protected String title, message;
    /**
     * No setter here, so it stays null unless a subclass assigns this protected field.
     */
    protected Bundle argument;
    /**
     * Starts false by Java default; together with the next three fields it forms the RetryPolicy
     * made in build().
     */
    protected boolean retryEnabled;
    /**
     * Default of 40000 ms applies unless setTimeoutMs is called; the int argument is autoboxed
     * into this Integer.
     */
    protected Integer timeoutMs = 40000;
    protected Integer maxRetries = 0;
    protected Float backoffMultiplier = 0.0F;


    /**
     * Returns the concrete builder, normally "return this", so setters can be chained without
     * casts.
     */
    protected abstract RequestBuilder self();

    protected Listener listener;
    protected ErrorListener errorListener;


    public RequestBuilder setMethod(RequestMethodClass method){
        this.method = method;
        return self();
    }

    public RequestBuilder setUrl(String url){
        this.url = url;
        return self();
    }

    public RequestBuilder setModule(APIModule module){
        this.module = module;
        return self();
    }

    public RequestBuilder setParams(Map<String, String> params){
        this.params = params;
        return self();
    }

    public RequestBuilder setHeaders(Map<String, String> headers){
        this.headers = headers;
        return self();
    }

    public RequestBuilder setErrorHandler(com.brivarex.hsbcnetwork.general.NetworkModule.ErrorHandler handler){
        this.errorHandler = handler;
        return self();
    }

    public RequestBuilder setBody(byte[] body){
        this.body = body;
        return self();
    }

    public RequestBuilder setBodyContentType(String bodyContentType){
        this.bodyContentType = bodyContentType;
        return self();
    }

    public RequestBuilder setTagName(String tagName){
        this.tagName = tagName;
        return self();
    }

    public RequestBuilder setTimeoutMs(int ms){
        this.timeoutMs = ms;
        return self();
    }

    /**
     * Title and message to show for this request, e.g. NetworkModule.DEFAULT_TITLE.
     */
    public RequestBuilder setTitle(String title){
        this.title = title;
        return self();
    }

    public RequestBuilder setMessage(String message){
        this.message = message;
        return self();
    }

    public String getTitle(){
        return this.title;
    }

    public String getMessage(){
        return this.message;
    }

    public RequestBuilder setErrorListener(ErrorListener errorListener){
        this .errorListener = errorListener;
        return self();
    }

    public RequestBuilder setListener(Listener listener){
        this .listener = listener;
        return self();
    }

    public com.brivarex.hsbcnetwork.general.NetworkModule.ErrorHandler getErrorHandler(){
        return this.errorHandler;
    }

    public String getTagName(){
        return this.tagName;
    }

    /**
     * Must return a new request each time, because build() writes every field onto it and reusing
     * one would mix state between requests.
     */
    protected abstract Request createRequest();

    /**
     * Copies each field onto the request, including nulls; with defaults the policy is enabled
     * false, 40000 ms, 0 retries and backoff 0.0.
     */
    public Request build(){

        Request request = createRequest();
        request.setRequestMethod(method);
        request.setAPIModule(module);
        request.setURL(url);
        request.setParams(params);
        request.setHeader(headers);
        request.setBody(body);
        request.setBodyContentType(bodyContentType);
        request.setArgument(argument);
        request.setTagName(tagName);

        // A new RetryPolicy is made from the current values, so a later change to the builder does
        // not touch requests already built.
        request.setRequestPolicy(new RetryPolicy(retryEnabled, timeoutMs, maxRetries, backoffMultiplier));
        // Listener and error listener are handed over together, and either one may be null.
        request.setCallback(listener, errorListener);
        request.setAPIErrorHandler(errorHandler);

        return request;
    }

    /**
     * Marker type with no members; its parameter carries the form each method value takes.
     */
    public static interface RequestMethod<Type> {
    }

    /*
    Classes used to implement each request
     */
    public static interface APIRequest<Listener, ErrorListener>{
        void setRequestMethod(RequestMethod method);
        void setAPIModule(APIModule module);
        void setURL(String url);
        void setParams(Map<String, String> params);
        void setHeader(Map<String, String> headers);
        void setBody(byte[] body);
        void setBodyContentType(String bodyContentType);
        void setArgument(Bundle argument);
        void setTagName(String tagName);
        void setRequestPolicy(RetryPolicy policy);
        void setCallback(Listener listener, ErrorListener errorListener);
        void setAPIErrorHandler(com.brivarex.hsbcnetwork.general.NetworkModule.ErrorHandler handler);

        Listener getHSBCListener();

        ErrorListener getHSBCErrorListener();

    }

    /**
     * Plain holder with public, mutable fields; the constructor overwrites the false default, so
     * passing null leaves enabled null.
     */
    public static class RetryPolicy {
        public Boolean enabled = false;
        public Integer timeoutMs, maxRetries;
        public Float backoffMultiplier;

        public RetryPolicy (Boolean enabled, Integer timeoutMs, Integer maxRetries, Float backoffMultiplier){
            this.enabled = enabled;
            this.timeoutMs = timeoutMs;
            this.maxRetries = maxRetries;
            this.backoffMultiplier = backoffMultiplier;
        }


    }
}
