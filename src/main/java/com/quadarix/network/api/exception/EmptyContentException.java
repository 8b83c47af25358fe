/*
 * An IOException subtype that carries only a message, so callers can catch this case apart from
 * other I/O errors.
 */
package com.quadarix.network.api.exception;

import java.io.IOException;

public class EmptyContentException extends IOException {
    public EmptyContentException(String message) {
        super(message);
    }
}
