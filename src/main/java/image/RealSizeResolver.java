package image;

import coil.size.Size;

import kotlin.coroutines.Continuation;

/**
 * SizeResolver that always answers the size it was built with, without suspending.
 */
final class RealSizeResolver implements SizeResolver {
    private final Size size;

    RealSizeResolver(Size size) {
        this.size = size;
    }

    @Override
    public Object size(Continuation continuation) {
        return size;
    }
}
