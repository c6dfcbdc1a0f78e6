package com.google.firebase.messaging;

/**
 * The second checkout's EMI plan selector (tag 15): the checkout activity (b), the bank's
 * EmiPaymentOption (c_3), the bank's rows (d) and their EmiDetailAdapter (e_2).
 */
public final class v {
    public final Object b;
    public final Object c_3;
    public final Object d;
    public final Object e_2;
    public final int a;

    public v(Object b, Object c_3, Object d, Object e_2, int a) {
        this.b = b;
        this.c_3 = c_3;
        this.d = d;
        this.e_2 = e_2;
        this.a = a;
    }
}
