/*
 * AIR extension entry point whose createContext returns a new ANEContext for any requested context
 * type.
 */
package com.norvira.toponsdk.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class JoyPacANE implements FREExtension {
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String s) {
        return new ANEContext();
    }

    @Override
    public void dispose() {

    }
}
