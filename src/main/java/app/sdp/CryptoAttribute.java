/*
 * Models one crypto attribute as a numeric tag, a suite name, a map of key parameters and a list
 * of session parameters. parse splits the attribute value at its first spaces into these pieces,
 * and valueString writes them back in the same order. getMasterKey and getMasterSalt decode the
 * inline key entry and split its 30 bytes into a 16-byte key and a 14-byte salt. withKeyAndSalt
 * does the reverse, storing an encoded key/salt pair back into the map.
 */
package app.sdp;

import app.media.ArrayLengths;
import app.media.Base642;
import app.media.ByteUtils;
import app.media.DataBuffer;
import app.media.Equality;
import app.media.IntText;
import app.media.MapUtil;
import app.media.Messages;
import app.media.Parsers;
import app.media.StringBuilders;

import java.util.ArrayList;
import java.util.HashMap;

public class CryptoAttribute extends Attribute {

    /**
     * Used only by parse. It leaves the tag, suite and both collections unset until parse assigns
     * them.
     */
    private CryptoAttribute() {
        super.setType(AttributeType.CryptoAttribute);
    }

    /**
     * Starts with an empty key map and an empty session list, so the getters and valueString can
     * iterate them without null checks.
     */
    public CryptoAttribute(int tag, String suite) {
        super.setType(AttributeType.CryptoAttribute);

        setTag(tag);
        setSuite(suite);
        setKeyParams(new HashMap<String, String>());
        setSessionParams(new ArrayList<String>());
    }

    /**
     * Reads the value left to right. For "7 SUITE rest", the first space is at index 1, so the tag
     * is "7". The suite is the text up to the next space, here "SUITE". Whatever follows is the
     * parameter text.
     */
    public static CryptoAttribute parse(String attributeValue) {
        int startIndex;
        int endIndex;
        int tag;
        String suite;
        HashMap<String, String> keyParams;
        ArrayList<String> sessionParams;
        String workingString;
        String substring;
        String[] tokens;
        String[] keyValue;
        int tokenCount;
        CryptoAttribute cryptoAttribute;

        startIndex = 0;
        endIndex = Messages.indexOf(attributeValue, " ");
        tag = Parsers.parseInt(Messages.substringRange(attributeValue, startIndex, endIndex));
        // Moves past the space, so the next search starts on the suite.
        startIndex = endIndex + 1;
        workingString = attributeValue.substring(startIndex);
        endIndex = Messages.indexOf(workingString, " ");
        suite = Messages.substringRange(workingString, 0, endIndex);
        startIndex = endIndex + 1;
        workingString = workingString.substring(startIndex);
        keyParams = new HashMap<String, String>();
        sessionParams = new ArrayList<String>();
        endIndex = Messages.indexOf(workingString, " ");
        // If no further space remains, the whole remainder is key parameters and the session list
        // stays empty. Otherwise, the text before the space holds key parameters and everything
        // after it holds session parameters.
        if (endIndex == -1) {
            tokens = Messages.split(workingString, new char[]{});

            for (String token : tokens) {
                keyValue = Messages.split(token, new char[]{});
                tokenCount = ArrayLengths.objectLength(keyValue);
                // Only tokens that split into exactly two pieces are stored, as name and value.
                // Any other token is dropped without an error.
                if (tokenCount == 2) {
                    MapUtil.asMap(keyParams);
                    MapUtil.putEntry(keyParams, keyValue[0], keyValue[1]);
                }
            }
        } else {
            substring = Messages.substringRange(workingString, 0, endIndex);
            tokens = Messages.split(substring, new char[]{});

            for (String token : tokens) {
                keyValue = Messages.split(token, new char[]{});
                tokenCount = ArrayLengths.objectLength(keyValue);
                if (tokenCount == 2) {
                    MapUtil.asMap(keyParams);
                    MapUtil.putEntry(keyParams, keyValue[0], keyValue[1]);
                }
            }

            // Everything after the first space of the parameter text is kept as session
            // parameters, one entry per token, in their original order.
            startIndex = endIndex + 1;
            workingString = workingString.substring(startIndex);
            tokens = Messages.split(workingString, new char[]{});

            for (String token : tokens) {
                sessionParams.add(token);
            }
        }

        cryptoAttribute = new CryptoAttribute();
        cryptoAttribute.setTag(tag);
        cryptoAttribute.setSuite(suite);
        cryptoAttribute.setKeyParams(keyParams);
        cryptoAttribute.setSessionParams(sessionParams);

        return cryptoAttribute;
    }

    private void setSuite(String suite) {
        this.suite = suite;
    }

    private void setKeyParams(HashMap<String, String> keyParams) {
        this.keyParams = keyParams;
    }

    private void setSessionParams(ArrayList<String> sessionParams) {
        this.sessionParams = sessionParams;
    }

    public String getSuite() {

        return suite;
    }

    /**
     * Accepts only the two suites from CryptoSuites.hmacSha1_80 and hmacSha1_32; any other suite
     * throws before decoding.
     */
    public DataBuffer getMasterKey() {
        if (!Equality.isEqual(getSuite(), CryptoSuites.hmacSha1_80())
                && !Equality.isEqual(getSuite(), CryptoSuites.hmacSha1_32())) {
            throw new RuntimeException(new Exception(Messages.format("Unrecognized crypto-suite: {0}.", getSuite())));
        }

        HashMap<String, String> keyParams;
        byte[] keyAndSalt;
        keyParams = getKeyParams();
        MapUtil.asMap(keyParams);
        // The key material is the base64 text stored under InlineEncryptionKey.name(), the same
        // entry that withKeyAndSalt writes.
        keyAndSalt = Base642.decode(keyParams.get(InlineEncryptionKey.name()));

        // The decoded bytes must be exactly 30: a 16-byte key followed by a 14-byte salt. Any
        // other length throws.
        if (ArrayLengths.byteLength(keyAndSalt) != 30) {
            throw new RuntimeException(new Exception("Unexpected key/salt length."));
        }

        // the key is the first 16 bytes
        return DataBuffer.wrap(ByteUtils.subArray(keyAndSalt, 0, 16));
    }

    public HashMap<String, String> getKeyParams() {
        return keyParams;
    }

    /**
     * Repeats the suite and length checks of getMasterKey and returns bytes 16 to 29 of the
     * decoded material.
     */
    public DataBuffer getMasterSalt() {
        if (!Equality.isEqual(getSuite(), CryptoSuites.hmacSha1_80())
                && !Equality.isEqual(getSuite(), CryptoSuites.hmacSha1_32())) {
            throw new RuntimeException(new Exception(Messages.format("Unrecognized crypto-suite: {0}.", getSuite())));
        }

        HashMap<String, String> keyParams;
        byte[] keyAndSalt;
        keyParams = getKeyParams();
        MapUtil.asMap(keyParams);
        keyAndSalt = Base642.decode(keyParams.get(InlineEncryptionKey.name()));

        if (ArrayLengths.byteLength(keyAndSalt) != 30) {
            throw new RuntimeException(new Exception("Unexpected key/salt length."));
        }

        // the salt is the remaining 14 bytes
        return DataBuffer.wrap(ByteUtils.subArray(keyAndSalt, 16, 14));
    }

    public ArrayList<String> getSessionParams() {
        return sessionParams;
    }

    public int getTag()
    {
        return tag;
    }

    /**
     * Concatenates key then salt. A 16-byte key and a 14-byte salt give a 30-byte array, with the
     * key at 0–15 and the salt at 16–29; this matches the layout the master-key getters check for.
     * The lengths themselves are not checked here.
     */
    public CryptoAttribute withKeyAndSalt(byte[] key, byte[] salt)
    {
        byte[] keyAndSalt;
        HashMap<String, String> keyParams;
        keyAndSalt = new byte[ArrayLengths.byteLength(key) + ArrayLengths.byteLength(salt)];

        for (int i = 0; i < ArrayLengths.byteLength(key); ++i)
        {
            keyAndSalt[i] = key[i];
        }

        for (int i = 0; i < ArrayLengths.byteLength(salt); ++i)
        {
            keyAndSalt[ArrayLengths.byteLength(key) + i] = salt[i];
        }

        keyParams = getKeyParams();
        MapUtil.asMap(keyParams);
        // Replaces any existing inline entry and changes this instance in place. The returned this
        // only allows chaining; it is not a copy.
        MapUtil.putEntry(keyParams, InlineEncryptionKey.name(), Base642.encode(keyAndSalt));
        return this;
    }

    public void setTag(int tag)
    {
        this.tag = tag;
    }

    /**
     * Writes the tag, the suite, then each key parameter as " name:value" in the order
     * MapUtil.keySet yields them, then each session parameter after a space.
     */
    @Override
    protected String valueString() {
        StringBuilder sb;
        HashMap<String, String> keyParams;
        sb = new StringBuilder();
        StringBuilders.append(sb, IntText.toText(getTag()));
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, getSuite());

        for (String keyName : MapUtil.keySet(getKeyParams())) {
            StringBuilders.append(sb, " ");
            StringBuilders.append(sb, keyName);
            StringBuilders.append(sb, ":");
            keyParams = getKeyParams();
            MapUtil.asMap(keyParams);
            StringBuilders.append(sb, keyParams.get(keyName));
        }

        for (String sessionParam : getSessionParams()) {
            StringBuilders.append(sb, " ");
            StringBuilders.append(sb, sessionParam);
        }

        return sb.toString();
    }

    private int tag;
    /**
     * Shared by the parse, getter and withKeyAndSalt paths. It is null only between the private
     * constructor and parse's setKeyParams call.
     */
    private HashMap<String, String> keyParams;
    private String suite;
    private ArrayList<String> sessionParams;
}
