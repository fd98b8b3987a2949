package app.imageloader;

import coil.request.f_2;

public abstract class Listeners {
    static {
        ImageRequestListener.ListenerFactory.ListenerFactoryCompanion companion = ImageRequestListener.ListenerFactory.COMPANION;
    }

    /**
     * Backs ListenerFactory.FACTORY. The request is ignored and NONE is always returned.
     */
    public static ImageRequestListener getListener(f_2 request) {
        return ImageRequestListener.NONE;
    }
}
