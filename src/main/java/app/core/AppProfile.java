/*
 * Describes the host application and writes it through a MessagePacker as a nine-element array in
 * a fixed order. That order is package, version name, version code, start time, SDK version,
 * partner id, a boolean flag, install time and purchase time. Null strings become empty strings,
 * so a reader can rely on a fixed type at each index.
 */
package app.core;

import java.io.IOException;

public final class AppProfile implements BinaryWritable {
    public String packageName = "";
    public String versionName = "";
    /**
     * Kept and written as a string, not a number.
     */
    public String versionCode = "";
    public long startTime = 0;
    public String sdkVersion = "";
    public String partnerId = "";
    public boolean cracked = false;
    public long installTime = 0;
    public long purchaseTime = 0;

    @Override
    public final void writeTo(MessagePacker writer) throws IOException {
        // Nine must change together with the write sequence below whenever a field is added or
        // removed, or a reader decoding by position will be misaligned.
        writer.packArrayHeader(9);
        byte[] bytes;
        if (this.packageName == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.packageName.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }
        if (this.versionName == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.versionName.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        if (this.versionCode == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.versionCode.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        // Time values are written as raw longs exactly as stored; no unit conversion happens here.
        writer.packLong(this.startTime);

        if (this.sdkVersion == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.sdkVersion.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        if (this.partnerId == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.partnerId.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }
        // Written as a boolean value through packTrue or packFalse rather than as an integer.
        if (this.cracked) {
            writer.packTrue();
        } else {
            writer.packFalse();
        }
        writer.packLong(this.installTime);
        writer.packLong(this.purchaseTime);
    }

    @Override
    public final String toString() {
        // The labels in this dump differ from the field names. The dump is for logging only and
        // plays no part in serialization.
        return "AppProfile=@" + getClass().getName() + "\r\n"
                + "        mAppPackageName--<" + this.packageName + ">\r\n"
                + "        mAppVersionName--<" + this.versionName + ">\r\n"
                + "        mAppVersionCode--<" + this.versionCode + ">\r\n"
                + "        mStartTime--<" + this.startTime + ">\r\n"
                + "        mSdkVersion--<" + this.sdkVersion + ">\r\n"
                + "        mPartnerId--<" + this.partnerId + ">\r\n"
                + "        isCracked--<" + this.cracked + ">\r\n"
                + "        installationTime--<" + this.installTime + ">\r\n"
                + "        purchaseTime--<" + this.purchaseTime + ">\r\n";
    }
}
