package app.image;

public interface Decoder {

    Object decode(kotlin.coroutines.Continuation continuation);

    /**
     * Builds one Decoder per fetch source, options and image loader.
     */
    public interface DecoderFactory {

        Decoder create(coil.fetch.SourceResult fetchSource, coil.request.Options options, coil.ImageLoader imageLoader);

    }

}
