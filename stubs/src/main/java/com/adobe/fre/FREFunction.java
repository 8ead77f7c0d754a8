// Stand-in for the AIR runtime's FREFunction: one function an extension context exports to ActionScript.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
