// Stand-in for the AIR runtime's FREObject: an ActionScript value (bool, int or string) passed to and from native code.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    /** Each getter throws ClassCastException when the value has another type, as the runtime refuses a type mismatch. */
    public boolean getAsBool() {
        return (Boolean) value;
    }

    public int getAsInt() {
        return (Integer) value;
    }

    public String getAsString() {
        return (String) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
