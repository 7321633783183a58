/*
 * Holds one timed activity entry and writes it through a MessagePacker as a fixed four-element
 * array in the order name, start, duration, refer. toString gives a multi-line dump for logging
 * only.
 */
package app.core;

import java.io.IOException;

public final class ActivityRecord implements BinaryWritable {
    public String name = "";
    public long start = 0;
    public int duration = 0;
    public String refer = "";

    @Override
    public final void writeTo(MessagePacker writer) throws IOException {
        // The header count must match the four values written below. A null string field is
        // written as an empty string rather than nil, so every position always holds its expected
        // type.
        writer.packArrayHeader(4);
        byte[] bytes;
        if (this.name == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.name.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }
        writer.packLong(this.start);
        writer.packInt(this.duration);
        if (this.refer == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
            return;
        }
        bytes = this.refer.getBytes("UTF-8");
        writer.packStringHeader(bytes.length);
        writer.writeRaw(bytes);
    }

    @Override
    public final String toString() {
        return "Activity=@" + getClass().getName() + "\r\n" + "                name--<" + this.name + ">\r\n" + "                start--<" + this.start + ">\r\n" + "                duration--<" + this.duration + ">\r\n" + "                refer--<" + this.refer + ">\r\n";
    }

}
