package hx;

import hd.bf_2;
import hv.o_2;
import ie.c_2;
import ie.h_2;
import ie.n_2;
import ie.s_2;
import ie.t_2;
import ie.x_2;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

public abstract class q_2 implements c_2, Serializable {
    @bf_2(version = "1.1")
    public static final Object cnp;
    private transient c_2 cno;

    @bf_2(version = "1.1")
    protected final Object cng;
    @bf_2(version = "1.4")
    private final boolean cni;
    @bf_2(version = "1.4")
    private final String name;
    @bf_2(version = "1.4")
    private final Class cnh;
    @bf_2(version = "1.4")
    private final String signature;

    @bf_2(version = "1.2")
    private static class a_2 implements Serializable {
        private static final q_2.a_2 cnq = new q_2.a_2();

        private Object readResolve() throws ObjectStreamException {
            return q_2.a_2.cnq;
        }
    }

    public q_2() {
        this(cnp);
    }

    @bf_2(version = "1.1")
    protected q_2(Object receiver) {
        this(receiver, null, null, null, false);
    }

    @bf_2(version = "1.4")
    protected q_2(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.cng = receiver;
        this.cnh = owner;
        this.name = name;
        this.signature = signature;
        this.cni = isTopLevel;
    }

    @bf_2(version = "1.1")
    public Object afP() {
        return this.cng;
    }

    protected abstract c_2 afO();

    // Computes the delegate once and caches it
    @bf_2(version = "1.1")
    public c_2 afQ() {
        c_2 cached = this.cno;
        if (cached == null) {
            cached = this.afO();
            this.cno = cached;
        }

        return cached;
    }

    @bf_2(version = "1.1")
    protected c_2 afR() {
        c_2 callable = this.afQ();
        if (callable == this) {
            throw new o_2();
        } else {
            return callable;
        }
    }

    public h_2 afI() {
        if (this.cnh == null) {
            return null;
        } else {
            return this.cni ? bk_2.F(this.cnh) : bk_2.G(this.cnh);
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
    public List<n_2> getParameters() {
        return this.afR().getParameters();
    }

    @Override
    public s_2 afS() {
        return this.afR().afS();
    }

    @Override
    public List<Annotation> afT() {
        return this.afR().afT();
    }

    @Override
    @bf_2(version = "1.1")
    public List<t_2> afU() {
        return this.afR().afU();
    }

    @Override
    public Object at(Object... args) {
        return this.afR().at(args);
    }

    @Override
    public Object X(Map args) {
        return this.afR().X(args);
    }

    @Override
    @bf_2(version = "1.1")
    public x_2 afV() {
        return this.afR().afV();
    }

    @Override
    @bf_2(version = "1.1")
    public boolean afW() {
        return this.afR().afW();
    }

    @Override
    @bf_2(version = "1.1")
    public boolean isOpen() {
        return this.afR().isOpen();
    }

    @Override
    @bf_2(version = "1.1")
    public boolean afX() {
        return this.afR().afX();
    }

    @Override
    @bf_2(version = "1.3")
    public boolean afY() {
        return this.afR().afY();
    }

    static {
        cnp = q_2.a_2.cnq;
    }
}
