package cw.cex.integrate;

/**
 * A key and a value exchanged with the CASP library, with nested pairs. The typed getters take a
 * default that picks the type: the stored key or value is converted to it, and the default is
 * returned when it can't be; no conversion throws.
 */
public class KeyValuePair {
    private Object mKey;
    private Object mValue;
    private KeyValuePair[] mSubKVPs = new KeyValuePair[0];

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        mKey = key;
        mValue = value;
    }

    /** Copies the pair and its nested pairs. */
    public KeyValuePair(KeyValuePair kvp) {
        mKey = kvp.mKey;
        // byte arrays are cloned so the copy can't change the original's bytes; other values are
        // shared.
        mValue = kvp.mValue instanceof byte[] ? ((byte[]) kvp.mValue).clone() : kvp.mValue;
        // Nested pairs are copied deeply.
        mSubKVPs = new KeyValuePair[kvp.mSubKVPs.length];
        for (int i = 0; i < mSubKVPs.length; i++) {
            mSubKVPs[i] = new KeyValuePair(kvp.mSubKVPs[i]);
        }
    }

    /** The form in which the native layer hands a pair up: a key, a typed value and nested pairs. */
    public KeyValuePair(Object key, Object value, KeyValuePair... subKVPs) {
        mKey = key;
        mValue = value;
        // The varargs array is kept as passed, not copied; no arguments give an empty array.
        mSubKVPs = subKVPs;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void setValue(int value) {
        mValue = Integer.valueOf(value);
    }

    public short getKey(short def) {
        // shortValue truncates: 70000 gives 4464, 3.7 gives 3.
        return toNumber(mKey) == null ? def : toNumber(mKey).shortValue();
    }

    public int getKey(int def) {
        return toNumber(mKey) == null ? def : toNumber(mKey).intValue();
    }

    public String getKey(String def) {
        return mKey == null ? def : toText(mKey);
    }

    public String getValue() {
        // A null value reads as "" here, unlike getValue(String).
        return mValue == null ? "" : toText(mValue);
    }

    public String getValue(String def) {
        return mValue == null ? def : toText(mValue);
    }

    public byte getValue(byte def) {
        // byteValue truncates: 300 gives 44.
        return toNumber(mValue) == null ? def : toNumber(mValue).byteValue();
    }

    public short getValue(short def) {
        return toNumber(mValue) == null ? def : toNumber(mValue).shortValue();
    }

    public int getValue(int def) {
        return toNumber(mValue) == null ? def : toNumber(mValue).intValue();
    }

    public float getValue(float def) {
        return toNumber(mValue) == null ? def : toNumber(mValue).floatValue();
    }

    public double getValue(double def) {
        return toNumber(mValue) == null ? def : toNumber(mValue).doubleValue();
    }

    public byte[] getValue(byte[] def) {
        if (mValue instanceof byte[]) {
            // Returns the stored array itself, not a copy.
            return (byte[]) mValue;
        }
        // Other values are encoded as text in the platform charset.
        return mValue == null ? def : toText(mValue).getBytes();
    }

    /** The nested pair at index, or null past the end. */
    public KeyValuePair getSubKVP(int index) {
        return index >= 0 && index < mSubKVPs.length ? mSubKVPs[index] : null;
    }

    private static String toText(Object o) {
        // Bytes decode in the platform default charset.
        return o instanceof byte[] ? new String((byte[]) o) : String.valueOf(o);
    }

    private static Number toNumber(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o instanceof Boolean) {
            // true gives 1, false gives 0.
            return ((Boolean) o) ? 1 : 0;
        }
        // byte arrays never convert to a number.
        if (o == null || o instanceof byte[]) {
            return null;
        }
        try {
            // Text parses as a double, so "12.9" read as an int gives 12; surrounding spaces are
            // trimmed first.
            return Double.valueOf(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
