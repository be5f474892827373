/*
 * A Spring byte resource built from a string that reports the given name as its filename.
 */
package fr.zenberel.modules.common.rest;

import org.springframework.core.io.ByteArrayResource;

public class FakeFileSystemResource extends ByteArrayResource {

    private final String filename;

    public FakeFileSystemResource(String name, String value) {
        // getBytes() uses the platform default charset, and a null value throws here.
        super(value.getBytes());
        this.filename = name;
    }

    @Override
    public String getFilename() {
        return filename;
    }
}
