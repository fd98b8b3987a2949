/*
 * Single-method contract that turns request data into another form, given Coil request options.
 */
package mapper;

import coil.request.Options;

public interface Mapper {
    Object map(Object data, Options request);
}
