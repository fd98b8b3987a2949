/*
 * Default listener lookup: getListener ignores its request and always returns the shared
 * do-nothing ImageRequestListener.NONE.
 */
package app.imageloader;

import coil.request.ImageRequest;

public abstract class Listeners {
    static {
        ImageRequestListener.ListenerFactory.ListenerFactoryCompanion companion = ImageRequestListener.ListenerFactory.COMPANION;
    }

    public static ImageRequestListener getListener(ImageRequest request) {
        return ImageRequestListener.NONE;
    }
}
