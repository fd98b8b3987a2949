package app.image;

public interface Decoder {

    Object decode(c4.d_2 continuation);

    /**
     * Builds one Decoder per fetch source, options and image loader.
     */
    public interface DecoderFactory {

        Decoder create(q.m_2 fetchSource, coil.request.j options, k.g_2 imageLoader);

    }

}
