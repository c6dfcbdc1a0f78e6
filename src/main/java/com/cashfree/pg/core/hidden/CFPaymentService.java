package com.cashfree.pg.core.hidden;

/**
 * SDK flags of the payment in progress: started from the SDK's own UI, and from its seamless UI.
 */
public final class CFPaymentService {
    /**
     * One instance per process. Both flags start false and keep their value until set again.
     */
    private static final CFPaymentService INSTANCE = new CFPaymentService();
    private boolean fromUI;
    private boolean seamlessUI;

    public static CFPaymentService getInstance() {
        return INSTANCE;
    }

    public boolean isFromUI() {
        return fromUI;
    }

    public void setFromUI(boolean fromUI) {
        this.fromUI = fromUI;
    }

    public boolean isSeamlessUI() {
        return seamlessUI;
    }

    public void setSeamlessUI(boolean seamlessUI) {
        this.seamlessUI = seamlessUI;
    }
}
