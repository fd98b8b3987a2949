/*
 * Abstract mutable property reference taking one receiver per call. Getter, setter and delegate
 * calls forward to getReflected(), cast to MutableProperty1. computeReflected supplies that object
 * through o0_2.e(this), and invoke(receiver) reads the value through get(receiver).
 */
package kotlin.jvm.internal;

import kotlin.SinceKotlin;

import reflect.MutableProperty1;
import reflect.Property1;
import reflect.PropertyBase;
import reflect.PropertySetter;
import reflect.ReflectCallable;

public abstract class ReflectMutablePropertyReference1 extends a0_2 implements MutableProperty1 {
    public ReflectMutablePropertyReference1(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected ReflectCallable computeReflected() {
        return o0_2.e(this);
    }

    @SinceKotlin
    @Override
    public Object getDelegate(Object receiver) {
        // The receiver is passed on unchanged. A reflected object that is not a MutableProperty1
        // makes the cast throw ClassCastException.
        return ((MutableProperty1)getReflected()).getDelegate(receiver);
    }

    public PropertyBase.Accessor getGetter_2() {
        return getGetter();
    }

    public PropertySetter getSetter_2() {
        return getSetter();
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    @Override
    public Property1.Getter1 getGetter() {
        return ((MutableProperty1)getReflected()).getGetter();
    }

    @Override
    public MutableProperty1.Setter1 getSetter() {
        return ((MutableProperty1)getReflected()).getSetter();
    }
}
