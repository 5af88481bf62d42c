// Stand-in helper of the store stand-in: writes the PNG files it serves (plain placeholder pictures for the
// shop's image folders, and the order QR codes that stand in for Google's chart service), by hand with
// java.util.zip, so that it needs no java.awt or ImageIO inside Robolectric.
package standin;

import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

    private Png() {
    }

    /** A w×h picture of one colour (0xRRGGBB), 8-bit RGB. */
    static byte[] solid(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        return encode(w, h, 2, raw);
    }

    /** A QR code's modules as an 8-bit grayscale picture: black where the matrix is set, white elsewhere. */
    static byte[] of(BitMatrix m) {
        int w = m.getWidth(), h = m.getHeight();
        byte[] raw = new byte[h * (1 + w)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return encode(w, h, 0, raw);
    }

    private static byte[] encode(int w, int h, int colourType, byte[] raw) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});

            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);          // bit depth
            d.writeByte(colourType); // 0 grayscale, 2 RGB
            d.writeByte(0);          // compression
            d.writeByte(0);          // filter
            d.writeByte(0);          // no interlace
            chunk(out, "IHDR", ihdr.toByteArray());

            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw);
            }
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
