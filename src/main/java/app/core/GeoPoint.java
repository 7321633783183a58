/*
 * Holds a longitude and latitude pair, zero by default, and serializes it as a two-element array
 * with longitude first; toString gives a multi-line debug form of both values.
 */
package app.core;

import java.io.IOException;

public final class GeoPoint implements BinaryWritable {

    public double longitude = 0.0D;

    public double latitude = 0.0D;

    @Override
    public final void writeTo(MessagePacker packer) throws IOException {
        packer.packArrayHeader(2);
        packer.packDouble(longitude);
        packer.packDouble(latitude);
    }

    @Override
    public final String toString() {
        return "Gis=@" + getClass().getName() + "\r\n" +
               "            lng--<" + longitude + ">\r\n" +
               "            lat--<" + latitude + ">\r\n";
    }
}
