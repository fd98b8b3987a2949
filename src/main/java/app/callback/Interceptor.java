/*
 * Marker callback interfaces: an interceptor and its nested factory, with no methods of their own.
 */
package app.callback;

public interface Interceptor extends Callback {

    public interface InterceptorFactory extends Callback {

    }

}
