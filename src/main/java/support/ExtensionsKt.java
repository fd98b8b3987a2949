/*
 * Abstract PropertyDelegate type with three static helpers, each taking an instance as its
 * explicit first parameter; their return types are Function1, Scope and void, and the last also
 * takes a Collector.
 */
package support;

import app.delegate.PropertyDelegate;
import app.function.Function1;
import collect.Collector;
import scope.Scope;

public abstract class ExtensionsKt implements PropertyDelegate {

    public static final Function1 toProperty(ExtensionsKt $this$toProperty) {
        throw null;
    }

    public static final Scope toScope(ExtensionsKt $this$toScope) {
        throw null;
    }

    public static final void collectInto(ExtensionsKt $this$collectInto, final Collector collector) {
        throw null;
    }
}
