package app.integrity;

import android.content.Context;

/**
 * Preference-backed store with a fixed file name and key list.
 */
public class PathListChecker extends PreferenceStore {

    public static final String PREF_NAME = StringDecoder.decode("DFCBF7D469E34B5A7BE14B1574E71B");
    public static final String VALUE_KEY = StringDecoder.decodeParsed(StringDecoder.parseHex("EED2EFC27EEE75735CFC4A"));
    public static final String[] KEYS = {StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF92")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7DAEF91")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("C7DAEF91")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7FAEF91")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7FAEF91")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("E7DACF91")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7DACF91")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7FACF91")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF91")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF91")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7DAEF90")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("C7DAEF90")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7FAEF90")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7FAEF90")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("E7DACF90")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7DACF90")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7FACF90")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF90")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF90")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7DAEF9F")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("C7DAEF9F")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7FAEF9F")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7FAEF9F")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("E7DACF9F")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7DACF9F")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7FACF9F")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF9F")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF9F")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7DAEF9E")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("C7DAEF9E")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7FAEF9E")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7FAEF9E")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("E7DACF9E")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7DACF9E")), StringDecoder.decodeParsed(StringDecoder.parseHex("E7FACF9E")),
            StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF9E")), StringDecoder.decodeParsed(StringDecoder.parseHex("C7FACF9E"))};

    /**
     * The store is opened with PREF_NAME and the full KEYS list.
     */
    public PathListChecker(Context context) {
        super(context, PREF_NAME, KEYS);
    }

    /**
     * Returns null when the key is absent, so callers can tell "never stored" from a stored value.
     */
    public String readValue() {
        if (hasKey(StringDecoder.decode("EED2EFC27EEE75735CFC4A"))) {
            return getValue(VALUE_KEY);
        }
        return null;
    }
}
