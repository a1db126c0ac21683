package com.zalrivex.o2o.community.gd.custom;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all holds old copies of some org.apache.http classes (HttpConnectionParams, CoreConnectionPNames,
 * conn.ssl.SSLSocketFactory, ConnectTimeoutException, ...) and Robolectric's sandbox class loader takes a class
 * from android-all before the test class path. Loading org.apache.http.* outside the sandbox (from the
 * httpcore/httpclient jars) avoids NoSuchMethodError on their newer API. Use this runner for every test so all
 * tests share one sandbox (a different InstrumentationConfiguration means a second sandbox, ~5 s more).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http.")
            // InstrumentationConfiguration.equals() ignores packagesToNotAcquire, so without a class entry this
            // config would share a cached sandbox with the stock RobolectricTestRunner's (whichever test class
            // runs first wins). classesToNotAcquire does count: name one class to keep the sandboxes apart.
            .doNotAcquireClass("org.apache.http.params.HttpConnectionParams")
            .build();
    }
}
