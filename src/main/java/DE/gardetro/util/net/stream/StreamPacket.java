/*
 * Carries one read result: the buffer, compressed with ZipHelper on construction and decompressed
 * on every getContent call, and the count the read returned, which may be -1.
 */
package DE.gardetro.util.net.stream;

import DE.gardetro.util.ZipHelper;

import java.io.Serializable;

public class StreamPacket implements Serializable {

    public StreamPacket(byte[] content, int readValue) {
        this.compressedContent = ZipHelper.compress(content);
        this.readValue = readValue;
    }

    public final byte[] getContent() {
        return ZipHelper.decompress(this.compressedContent);
    }

    public final int getReadValue() {
        return readValue;
    }

    private byte[] compressedContent;
    private int readValue;

    static public final String RCS_REVISION = "$Revision: 260272 $";

}
