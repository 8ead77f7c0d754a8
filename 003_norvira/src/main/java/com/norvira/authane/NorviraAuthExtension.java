package com.norvira.authane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NorviraAuthExtension implements FREExtension {

    @Override
    public FREContext createContext(String contextType) {
        // contextType is ignored; every call gets a new NorviraAuthContext.
        return new NorviraAuthContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

}
