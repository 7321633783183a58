/*
 * Contract for objects that serialize themselves into a MessagePacker stream.
 */
package app.core;

import java.io.IOException;

public interface BinaryWritable {

    void writeTo(MessagePacker packer) throws IOException;
}
