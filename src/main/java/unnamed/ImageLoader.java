/*
 * Builds an LCDUI Image from a resource that holds PNG data without its fixed leading and trailing
 * bytes. loadPng copies the resource into memory between PNG_HEADER and PNG_TRAILER and decodes
 * the result. On any failure it prints the stack trace and returns null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
	
    private static final byte[] PNG_HEADER = { -119, 80, 78, 71, 13, 10, 26, 10 };

    private static final byte[] PNG_TRAILER = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

    // The resource holds only the PNG chunks; signature and IEND chunk are added here
    public static Image loadPng(String filePath) {
        Image image = null;
        try {
            DataInputStream input = new DataInputStream(new Object().getClass().getResourceAsStream(filePath));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            output.write(PNG_HEADER);
            byte[] byteArray = new byte[1024];
            // Copies the stream in 1024-byte blocks and stops when read returns -1 at end of
            // stream.
            for (int n; (n = input.read(byteArray, 0, byteArray.length)) > 0;) {
                output.write(byteArray, 0, n);
            }
            output.write(PNG_TRAILER);
            output.flush();
            byteArray = output.toByteArray();
            image = Image.createImage(byteArray, 0, byteArray.length);
            input.close();
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return image;
    }

}
