/*
 * Collects device, locale, network and kernel attributes and writes them through a MessagePacker
 * as one 23-element array, with the GeoPoint's own output nested in the third slot. Each string
 * follows the same pattern: encode as UTF-8, write a string header with the byte length, then
 * write the raw bytes, substituting an empty string for null. The write order differs from the
 * field order, because the screen size comes last, so the sequence in writeTo, not the field list,
 * defines the format.
 */
package app.core;

import java.io.IOException;

public final class DeviceProfile implements BinaryWritable {
    public String mobileModel = "";
    public String osSdkVersion = "";
    /**
     * Starts as a fresh GeoPoint. If it is set to null, the third slot becomes nil instead of a
     * nested value, so a reader must accept either.
     */
    public GeoPoint extraInfo = new GeoPoint();
    public String cpuAbi = "";
    public String pixelMetric = "";
    public String country = "";
    public String carrier = "";
    public String language = "";
    public int timezone = 8;
    public String osVersion = "";
    /**
     * Keeps -1 when nothing sets it, and packInt writes that negative value as it is.
     */
    public int channel = -1;
    public String networkGeneration = "";
    public boolean jailBroken = false;
    public String simOperator = "";
    public String networkOperator = "";
    /**
     * These have no initializer, so both default to 0. They occupy the last two slots of the
     * array, after buildModel.
     */
    public int screenWidth;
    public int screenHeight;
    public String hostName = "";
    public String deviceName = "";
    public long kernBootTime = 0;
    public String kernelVersion = "";
    /**
     * Unlike the other strings, these two start as null, which writeTo turns into empty strings.
     */
    public String buildFingerprint;
    public String buildModel;

    @Override
    public final void writeTo(MessagePacker writer) throws IOException {
        // The 23 values are the 17 up to deviceName, then kernBootTime, kernelVersion,
        // buildFingerprint, buildModel, screenWidth and screenHeight. Adding or moving a field
        // means updating both this number and the sequence.
        writer.packArrayHeader(23);

        byte[] bytes;

        if (this.mobileModel == null) {
            // The empty-string path still writes a string header, of length zero, with no payload
            // bytes, so the slot is never skipped.
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.mobileModel.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        if (this.osSdkVersion == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
              bytes = this.osSdkVersion.getBytes("UTF-8");
              writer.packStringHeader(bytes.length);
              writer.writeRaw(bytes);
        }

        if (this.extraInfo == null) {
            writer.packNil();
        } else {
            // GeoPoint writes itself into the same stream at this position, and its output must
            // form one value for the 23-element count to hold.
            this.extraInfo.writeTo(writer);
        }

        if (this.cpuAbi == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
              bytes = this.cpuAbi.getBytes("UTF-8");
              writer.packStringHeader(bytes.length);
              writer.writeRaw(bytes);
        }

        if (this.pixelMetric == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.pixelMetric.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        if (this.country == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.country.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        if (this.carrier == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.carrier.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        if (this.language == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.language.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        writer.packInt(this.timezone);

        if (this.osVersion == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.osVersion.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        writer.packInt(this.channel);

        if (this.networkGeneration == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.networkGeneration.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

         // Written with packTrue or packFalse, in the same way as AppProfile's boolean flag.
         if (this.jailBroken) {
             writer.packTrue();
         } else {
             writer.packFalse();
         }

         if (this.simOperator == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
         } else {
             bytes = this.simOperator.getBytes("UTF-8");
             writer.packStringHeader(bytes.length);
             writer.writeRaw(bytes);
         }

         if (this.networkOperator == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
         } else {
             bytes = this.networkOperator.getBytes("UTF-8");
             writer.packStringHeader(bytes.length);
             writer.writeRaw(bytes);
         }

         if (this.hostName == null) {
             bytes = ("").getBytes("UTF-8");
             writer.packStringHeader(bytes.length);
             writer.writeRaw(bytes);
         } else {
             bytes = this.hostName.getBytes("UTF-8");
             writer.packStringHeader(bytes.length);
             writer.writeRaw(bytes);
         }

        if (this.deviceName == null) {
            bytes = ("").getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        } else {
            bytes = this.deviceName.getBytes("UTF-8");
            writer.packStringHeader(bytes.length);
            writer.writeRaw(bytes);
        }

        // the remaining fields are written through the packer returned by each call
        MessagePacker afterBootTime = writer.packLong(this.kernBootTime);

        // From here on, each step writes to the packer handed back by the previous write and
        // passes its own result on. This chaining is how the final screen-size ints end up after
        // buildModel.
        MessagePacker afterKernelVersion;
        if (this.kernelVersion == null) {
            bytes = ("").getBytes("UTF-8");
            afterBootTime.packStringHeader(bytes.length);
            afterKernelVersion = afterBootTime.writeRaw(bytes);
        } else {
            bytes = this.kernelVersion.getBytes("UTF-8");
            afterBootTime.packStringHeader(bytes.length);
            afterKernelVersion = afterBootTime.writeRaw(bytes);
        }

        MessagePacker afterFingerprint;
        // On a freshly built instance this field is null, so this branch and the buildModel branch
        // below both take the empty-string path.
        if (this.buildFingerprint == null) {
            bytes = ("").getBytes("UTF-8");
            afterKernelVersion.packStringHeader(bytes.length);
            afterFingerprint = afterKernelVersion.writeRaw(bytes);
        } else {
            bytes = this.buildFingerprint.getBytes("UTF-8");
            afterKernelVersion.packStringHeader(bytes.length);
            afterFingerprint = afterKernelVersion.writeRaw(bytes);
        }

        MessagePacker afterBuildModel;
        if (this.buildModel == null) {
            bytes = ("").getBytes("UTF-8");
            afterFingerprint.packStringHeader(bytes.length);
            afterBuildModel = afterFingerprint.writeRaw(bytes);
        } else {
            bytes = this.buildModel.getBytes("UTF-8");
            afterFingerprint.packStringHeader(bytes.length);
            afterBuildModel = afterFingerprint.writeRaw(bytes);
        }

        // Width is written before height, and these two values close the 23-element array.
        afterBuildModel.packInt(this.screenWidth).packInt(this.screenHeight);
    }

    @Override
    public final String toString() {
        // The dump inlines extraInfo's own toString and stops after kernBootTime. The kernel
        // version, build and screen fields therefore appear only in the serialized form.
        return "DeviceProfile=@" + getClass().getName() + "\r\n" + "        mMobileModel--<" + this.mobileModel + ">\r\n" + "        mOsSdkVersion--<" + this.osSdkVersion + ">\r\n" + "        " + this.extraInfo + "        mCpuABI--<" + this.cpuAbi + ">\r\n" + "        mPixelMetric--<" + this.pixelMetric + ">\r\n" + "        mCountry--<" + this.country + ">\r\n" + "        mCarrier--<" + this.carrier + ">\r\n" + "        mLanguage--<" + this.language + ">\r\n" + "        mTimezone--<" + this.timezone + ">\r\n" + "        mOsVersion--<" + this.osVersion + ">\r\n" + "        mChannel--<" + this.channel + ">\r\n" + "        m2G_3G--<" + this.networkGeneration + ">\r\n" + "        isJailBroken--<" + this.jailBroken + ">\r\n" + "        mSimOperator--<" + this.simOperator + ">\r\n" + "        mNetworkOperator--<" + this.networkOperator + ">\r\n" + "    hostName--<" + this.hostName + ">\r\n" + "        deviceName--<" + this.deviceName + ">\r\n" + "        kernBootTime--<" + this.kernBootTime + ">\r\n" + "    ";
    }
}
