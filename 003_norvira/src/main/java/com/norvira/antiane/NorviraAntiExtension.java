package com.norvira.antiane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The AIR runtime calls this. Every context id gets a new NorviraAntiContext.
 */
public class NorviraAntiExtension implements FREExtension {
    @Override
    public FREContext createContext(String s) {
        return new NorviraAntiContext();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void initialize() {

    }
}
