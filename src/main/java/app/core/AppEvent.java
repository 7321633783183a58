/*
 * Holds one counted event with optional free-form parameters and writes it as a five-element
 * array: eventId, label, count, startTime, then either nil or a map. Before the map is written,
 * the parameters are rebuilt into a filtered copy, so only string and numeric values are emitted.
 */
package app.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AppEvent implements BinaryWritable {
    public String eventId = "";
    public String label = "";
    public int count = 0;
    public long startTime;
    /**
     * May be null, in which case the last array slot is nil. Values that are neither String nor
     * Number are dropped when writing.
     */
    public Map<String, Object> parameters;

    @Override
    public final void writeTo(MessagePacker writer) throws IOException {
        writer.packArrayHeader(5);
        byte[] bytes;
        if (this.eventId == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.eventId.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }
        if (this.label == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.label.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }
        writer.packInt(this.count);
        writer.packLong(this.startTime);
        if (this.parameters == null) {
            writer.packNil();
            return;
        }

        String value;
        // The filtered copy is built first because the map header needs the exact entry count
        // before any entry is written. For example, {a:"x", n:3, o:someList} yields two entries,
        // with n stored as 3.0.
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : this.parameters.keySet()) {
            Object obj = this.parameters.get(key);
            if (obj instanceof String) {
                value = obj.toString();
                map.put(key, value);
            } else if (obj instanceof Number) {
                // Every Number, integer or not, is widened to Double, so a reader always sees a
                // floating-point value for numeric parameters.
                map.put(key, Double.valueOf(((Number) obj).doubleValue()));
            }
        }

        writer.packMapHeader(map.size());
        // Entries are written in HashMap iteration order, not the order in which the caller added
        // them.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            // A HashMap accepts one null key, and such a key is written as an empty string.
            if (key == null) {
                 bytes = ("").getBytes("UTF-8");
                 writer.packStringHeader(bytes.length);
                 writer.writeRaw(bytes);
            } else {
                  bytes = key.getBytes("UTF-8");
                  writer.packStringHeader(bytes.length);
                  writer.writeRaw(bytes);
            }

            Object entryValue = entry.getValue();
            if (entryValue instanceof Number) {
                writer.packDouble(((Number)entryValue).doubleValue());
            } else if (entryValue instanceof String) {
                value = entryValue.toString();
                if (value == null) {
                    bytes = ("").getBytes("UTF-8");
                    writer.packStringHeader(bytes.length);
                    writer.writeRaw(bytes);
                } else {
                    bytes = value.getBytes("UTF-8");
                    writer.packStringHeader(bytes.length);
                    writer.writeRaw(bytes);
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "AppEvent=@" + getClass().getName() + "\r\n"
                + "                id--<" + this.eventId + ">\r\n"
                + "                label--<" + this.label + ">\r\n"
                + "                count--<" + this.count + ">\r\n"
                + "                startTime--<" + this.startTime + ">\r\n"
                + "                parameters--<" + this.parameters + ">\r\n";
    }
}
