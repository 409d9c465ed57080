/*
 * Encodes a byte array as standard Base64 text with '=' padding, using lookup tables filled once
 * in the static block. encode walks the input three bytes at a time, splitting each 24-bit group
 * into four 6-bit table indices. It then handles a trailing one or two bytes with padding.
 * decodeTable is filled alongside, mapping each ASCII code to its 6-bit value or -1, but encode
 * reads only encodeTable.
 */
package app.permissionui;

public final class Base64Encoder {
    private static char padding = '=';

    private static byte[] decodeTable = new byte[128];
    private static char[] encodeTable = new char[64];

    static {
        for(int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        // Letters A–Z map to 0–25, a–z to 26–51, digits to 52–61, then '+' to 62 and '/' to 63.
        // encodeTable below holds the same mapping in reverse.
        for(int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte)(i - 'A');
        }
        for(int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte)(i - 'a' + 26);
        }
        for(int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte)(i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for(int i = 0; i <= 25; i++) {
            encodeTable[i] = (char)('A' + i);
        }
        for(int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char)('a' + j);
        }
        for(int i = 52,j=0; i <= 61; i++,j++) {
            encodeTable[i] = (char)('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static String encode(byte[] raw) {
        if(raw == null) {
            return null;
        }
        // Works in bits, so the remainder mod 24 is 0, 8 or 16, meaning zero, one or two bytes
        // left after the full groups. Example: 4 bytes give 32 bits, which is one full group plus
        // 8 leftover bits, so the buffer holds (1 + 1) * 4 = 8 chars.
        int length = raw.length * 8;
        if(length == 0)
            return "";

        int rawEndbits = length % 24;
        int rawLength = length / 24;
        char[] sb = null;

        sb = new char[(rawEndbits == 0?rawLength:rawLength + 1) * 4];

        int rawIndex = 0,index=0;

        for(int i = 0; i < rawLength; i++) {
            byte oct1 = raw[rawIndex++];
            byte oct2 = raw[rawIndex++];
            byte oct3 = raw[rawIndex++];
            byte oct2FromOct1 = (byte)((oct2) & 0x0f);
            byte oct1FromOctExt = (byte)((oct1) & 0x03);
            byte oct3FromOct2 = (byte)((oct3) & 0x3f);
            // Java's >> copies the sign bit, so for a negative byte the XOR clears the
            // sign-extended top bits. Example: 0xFF (-1) shifts to -1, and the XOR with 0xc0 plus
            // the byte cast leave 0x3F = 63. Tracing "Man" (0x4D 0x61 0x6E) gives indices 19,
            // 1<<4|6 = 22, 1<<2|1 = 5 and 46, which encode as "TWFu".
            byte octExt1 = (byte)((oct1 & 0x80) == 0 ? (oct1 >> 2) : ((oct1) >> 2) ^ 0xc0);
            byte octExt2 = (byte)((oct2 & 0x80) == 0 ? (oct2 >> 4) : ((oct2) >> 4) ^ 0xf0);
            byte octExt3 = (byte)((oct3 & 0x80) == 0 ? (oct3 >> 6) : ((oct3) >> 6) ^ 0xfc);

            sb[index++] = encodeTable[octExt1];
            sb[index++] = encodeTable[oct1FromOctExt << 4 | octExt2];
            sb[index++] = encodeTable[oct2FromOct1 << 2 | octExt3];
            sb[index++] = encodeTable[oct3FromOct2];
        }

        if(rawEndbits == 8) {
            byte oct1 = raw[rawIndex];
            byte oct1FromOctExt = (byte)((oct1) & 0x03);
            byte octExt1 = (byte)((oct1 & 0x80) == 0 ? (oct1 >> 2) : ((oct1) >> 2) ^ 0xc0);

            sb[index++] = encodeTable[octExt1];
            sb[index++] = encodeTable[oct1FromOctExt << 4];
            // One leftover byte yields two chars and two '=' pads; the chained assignment fills
            // both slots.
            sb[index++] = sb[index++] = padding;
        }else
            if(rawEndbits == 16) {
                byte oct1 = raw[rawIndex++];
                byte oct2 = raw[rawIndex];
                byte oct2FromOct1 = (byte)((oct2) & 0x0f);
                byte oct1FromOctExt = (byte)((oct1) & 0x03);
                byte octExt1 = (byte)((oct1 & 0x80) == 0 ? (oct1 >> 2) : ((oct1) >> 2) ^ 0xc0);
                byte octExt2 = (byte)((oct2 & 0x80) == 0 ? (oct2 >> 4) : ((oct2) >> 4) ^ 0xf0);
                sb[index++] = encodeTable[octExt1];
                sb[index++] = encodeTable[oct1FromOctExt << 4 | octExt2];
                sb[index++] = encodeTable[oct2FromOct1 << 2];
                sb[index++] = padding;
            }
        return new String(sb);
    }


}
