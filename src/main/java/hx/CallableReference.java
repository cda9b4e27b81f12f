/*
 * Base for a reflective callable reference. It keeps the bound receiver, owner class, name and
 * signature itself, and forwards the other KCallable methods it implements to a delegate that
 * subclasses build in computeReflected. The delegate is built on first use and cached in a
 * transient field, so after deserialization it is rebuilt on demand. If computeReflected returns
 * the reference itself, every forwarded call fails with KotlinReflectionNotSupportedError.
 */
package hx;

import kotlin.SinceKotlin;
import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KParameter;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeParameter;
import kotlin.reflect.KVisibility;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

public abstract class CallableReference implements KCallable, Serializable {
    @SinceKotlin(version = "1.1")
    public static final Object NO_RECEIVER;
    private transient KCallable reflected;

    @SinceKotlin(version = "1.1")
    protected final Object receiver;
    @SinceKotlin(version = "1.4")
    private final boolean isTopLevel;
    @SinceKotlin(version = "1.4")
    private final String name;
    @SinceKotlin(version = "1.4")
    private final Class owner;
    @SinceKotlin(version = "1.4")
    private final String signature;

    @SinceKotlin(version = "1.2")
    private static class NoReceiver implements Serializable {
        private static final CallableReference.NoReceiver INSTANCE = new CallableReference.NoReceiver();

        /**
         * Any deserialized NoReceiver is swapped for INSTANCE, so a deserialized reference's
         * receiver still matches NO_RECEIVER by identity.
         */
        private Object readResolve() throws ObjectStreamException {
            return CallableReference.NoReceiver.INSTANCE;
        }
    }

    public CallableReference() {
        // With no receiver given, the reference is unbound and getBoundReceiver reports
        // NO_RECEIVER.
        this(NO_RECEIVER);
    }

    @SinceKotlin(version = "1.1")
    protected CallableReference(Object receiver) {
        // Owner, name and signature stay null, so getOwner, getName and getSignature all return
        // null.
        this(receiver, null, null, null, false);
    }

    @SinceKotlin(version = "1.4")
    protected CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    @SinceKotlin(version = "1.1")
    public Object getBoundReceiver() {
        return this.receiver;
    }

    /**
     * Subclasses return the delegate; returning this means no reflective delegate is available.
     */
    protected abstract KCallable computeReflected();

    // Computes the delegate once and caches it
    @SinceKotlin(version = "1.1")
    public KCallable compute() {
        KCallable cached = this.reflected;
        // Null means not yet computed, so a subclass that returns null is asked again on every
        // call.
        if (cached == null) {
            cached = this.computeReflected();
            this.reflected = cached;
        }

        return cached;
    }

    @SinceKotlin(version = "1.1")
    protected KCallable getReflected() {
        KCallable callable = this.compute();
        // Forwarding to itself would loop, so the reference raises the error instead.
        if (callable == this) {
            throw new KotlinReflectionNotSupportedError();
        } else {
            return callable;
        }
    }

    public KDeclarationContainer getOwner() {
        // Without an owner class there is no container to report.
        if (this.owner == null) {
            return null;
        } else {
            // isTopLevel picks a package container for top-level declarations and a class
            // container otherwise.
            return this.isTopLevel ? Reflection.getOrCreateKotlinPackage(this.owner) : Reflection.getOrCreateKotlinClass(this.owner);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getSignature() {
        return this.signature;
    }

    @Override
    public List<KParameter> getParameters() {
        // Each forwarding method below builds the delegate on first use and throws if the delegate
        // is this reference.
        return this.getReflected().getParameters();
    }

    @Override
    public KType getReturnType() {
        return this.getReflected().getReturnType();
    }

    @Override
    public List<Annotation> getAnnotations() {
        return this.getReflected().getAnnotations();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public List<KTypeParameter> getTypeParameters() {
        return this.getReflected().getTypeParameters();
    }

    @Override
    public Object call(Object... args) {
        return this.getReflected().call(args);
    }

    @Override
    public Object callBy(Map args) {
        return this.getReflected().callBy(args);
    }

    @Override
    @SinceKotlin(version = "1.1")
    public KVisibility getVisibility() {
        return this.getReflected().getVisibility();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isFinal() {
        return this.getReflected().isFinal();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isOpen() {
        return this.getReflected().isOpen();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isAbstract() {
        return this.getReflected().isAbstract();
    }

    @Override
    @SinceKotlin(version = "1.3")
    public boolean isSuspend() {
        return this.getReflected().isSuspend();
    }

    static {
        // NO_RECEIVER is set here to the shared NoReceiver instance, the value the no-argument
        // constructor passes.
        NO_RECEIVER = CallableReference.NoReceiver.INSTANCE;
    }
}
