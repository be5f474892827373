package fr.zenberel.modules.common.rest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.springframework.http.MediaType;

/**
 * Picture bytes with their media type for an upload.
 */
public class PictureByteArrayResource {


    private final byte[] byteArray;

    private final MediaType mediaType;

    private final String description;

    /**
     * Create a new PictureByteArrayResource.
     *
     * @param byteArray the byte array to wrap
     */
    public PictureByteArrayResource(byte[] byteArray, MediaType mediaType) {
        this(byteArray, mediaType, "resource loaded from byte array");
    }

    /**
     * Create a new PictureByteArrayResource.
     *
     * @param byteArray the byte array to wrap
     * @param description where the byte array comes from
     */
    public PictureByteArrayResource(byte[] byteArray, MediaType mediaType, String description) {
        // A null array is rejected up front so the length, stream and equality methods can use it
        // without checks.
        if (byteArray == null) {
            throw new IllegalArgumentException("Byte array must not be null");
        }
        this.byteArray = byteArray;
        this.mediaType = mediaType;
        this.description = (description != null ? description : "");
    }


    /**
     * Return the wrapped byte array.
     */
    public byte[] getByteArray() {
        return this.byteArray;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * This implementation returns the passed-in description, if any.
     */

    public String getDescription() {
        return this.description;
    }

    /**
     * This implementation returns the length of the underlying byte array.
     */

    public long contentLength() {
        return this.byteArray.length;
    }


    /**
     * This implementation returns a ByteArrayInputStream.
     *
     * @see java.io.ByteArrayInputStream
     */

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(this.byteArray);
    }


    /**
     * This implementation compares the underlying byte array.
     *
     * @see java.util.Arrays#equals(byte[], byte[])
     */
    @Override
    public boolean equals(Object obj) {
        // Equality compares only the bytes, not the media type or description.
        return (obj == this ||
                (obj instanceof PictureByteArrayResource && Arrays.equals(((PictureByteArrayResource) obj).byteArray, this.byteArray)));
    }

    /**
     * This implementation returns a hash code based on the length of the underlying byte array.
     */
    @Override
    public int hashCode() {
        // Hash depends only on the array length, so equal byte arrays always give equal hashes as
        // equals requires.
        return (byte[].class.hashCode() * 29 * this.byteArray.length);
    }

    public String getFilename() {
        // Every instance reports the same file name regardless of its media type.
        return "myfile.jpg";
    }
}
