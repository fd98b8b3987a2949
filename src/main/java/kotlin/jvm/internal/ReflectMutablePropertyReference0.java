/*
 * Abstract mutable property reference whose invoke() takes no argument. Getter, setter and
 * delegate calls forward to getReflected(), cast to MutableProperty0. computeReflected supplies
 * that object through o0_2.d(this), and invoke() reads the value through get().
 */
package kotlin.jvm.internal;

import kotlin.SinceKotlin;

import reflect.MutableProperty0;
import reflect.Property0;
import reflect.PropertyBase;
import reflect.PropertySetter;
import reflect.ReflectCallable;

public abstract class ReflectMutablePropertyReference0 extends a0_2 implements MutableProperty0 {
    public ReflectMutablePropertyReference0(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected ReflectCallable computeReflected() {
        return o0_2.d(this);
    }

    @SinceKotlin
    @Override
    public Object getDelegate() {
        return ((MutableProperty0)getReflected()).getDelegate();
    }

    /**
     * Returns the same getter as getGetter(), typed as PropertyBase.Accessor. getSetter_2 likewise
     * mirrors getSetter().
     */
    public PropertyBase.Accessor getGetter_2() {
        return getGetter();
    }

    public PropertySetter getSetter_2() {
        return getSetter();
    }

    @Override
    public Object invoke() {
        return get();
    }

    @Override
    public Property0.Getter0 getGetter() {
        return ((MutableProperty0)getReflected()).getGetter();
    }

    @Override
    public MutableProperty0.Setter0 getSetter() {
        return ((MutableProperty0)getReflected()).getSetter();
    }
}
