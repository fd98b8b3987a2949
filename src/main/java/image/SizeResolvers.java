package image;

import coil.size.Size;

public abstract class SizeResolvers {
    /**
     * Builds a new RealSizeResolver around the given Size on every call.
     */
    public static final SizeResolver create(Size size) {
        return new RealSizeResolver(size);
    }
}
